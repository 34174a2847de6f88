/*
 * Opens one of three fixed web addresses through openWebUrl with the stored handler. classId 0 and
 * 1 select the first two, and every other value, negatives included, opens the GPL 3.0 license
 * page.
 */
package mg.dot.feufaro.ui

import androidx.compose.ui.platform.AndroidUriHandler

/**
 * Opens either URL
 *
 * see [openWebUrl]
 */
class OpenLinkAction(
    private val handler: AndroidUriHandler,
    private val classId: Int
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> openWebUrl("https://project.example", handler)
            1 -> openWebUrl(
                "https://git.example/dev/project",
                handler
            )
            else -> openWebUrl("https://www.gnu.org/licenses/gpl-3.0-standalone.html", handler)
        }
    }
}
