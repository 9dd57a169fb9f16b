package androidx.lifecycle

interface i1 {
    /**
     * Returns owned [ViewModelStore]
     *
     * @return a `ViewModelStore`
     */
    fun getViewModelStore(): ViewModelStore
}
