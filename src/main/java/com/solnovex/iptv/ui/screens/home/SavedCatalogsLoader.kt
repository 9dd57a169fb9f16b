package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.CatalogConfig
import kotlinx.coroutines.flow.first

/** Loads saved catalogs: from addons (sync), then ensure defaults, or from repo on failure, or from config on failure. */
internal class SavedCatalogsLoader(private val model: HomeViewModel) {
    suspend operator fun invoke(): List<CatalogConfig> =
        runCatching {
            // first() takes one snapshot of installed addons rather than collecting updates.
            val installed = model.streamRepository.getInstalledAddons().first()
            model.catalogRepository.syncAddonCatalogs(installed)
            model.catalogRepository.ensurePreinstalledDefaults(model.mediaRepository.getDefaultCatalogConfigs())
        }.getOrElse {
            // Any failure above falls back to stored catalogs, and if reading those fails, to
            // default configs.
            runCatching { model.catalogRepository.getCatalogs() }.getOrElse {
                model.mediaRepository.getDefaultCatalogConfigs()
            }
        }
}
