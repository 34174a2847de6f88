/*
 * Passes a scanned URL, together with both screen models, to the deep-link handler.
 */
package mg.dot.feufaro.ui

import mg.dot.feufaro.DeepLinkHandler
import mg.dot.feufaro.viewmodel.SolfaScreenModel

import unnamed.SharedScreenModel

suspend fun processScannedUri(
    url: String,
    sharedScreenModel: SharedScreenModel,
    solfaScreenModel: SolfaScreenModel,
) {
    DeepLinkHandler.processDeeplinkData(url, sharedScreenModel, solfaScreenModel)
}
