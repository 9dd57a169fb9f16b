/*
 * Callback that tells the view model to show the add-profile dialog.
 */
package com.solnovex.iptv.ui.screens.profile

internal class ShowAddDialogAction(private val viewModel: ProfileViewModel) : () -> Unit {
    override fun invoke() = viewModel.showAddDialog()
}
