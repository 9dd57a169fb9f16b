package com.google.android.datatransport.runtime;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/** Wraps each task in an {@link r_2} before handing it to the underlying executor. */
public final class s_2 implements Executor {
  public final Executor a;

  /**
   * Held as a plain Executor; shutting it down stays with whoever owns the ExecutorService.
   */
  public s_2(ExecutorService executor) {
    this.a = executor;
  }

  @Override
  public final void execute(final Runnable r) {
    a.execute(new r_2(r));
  }
}
