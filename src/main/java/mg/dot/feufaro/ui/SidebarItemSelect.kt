/*
 * Click handler that passes name to onSelect, adding one trailing space when appendSpace is true.
 */
package mg.dot.feufaro.ui

class SidebarItemSelect(
    private val onSelect: (String) -> Unit,
    private val name: String,
    private val appendSpace: Boolean,
) : (() -> Unit) {
    override fun invoke() {
        if (appendSpace) onSelect(name + " ") else onSelect(name)
    }
}
