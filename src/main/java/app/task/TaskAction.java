/*
 * Declares a single no-argument action, run through execute, returning nothing.
 */
package app.task;

public interface TaskAction {

    void execute();
}
