/*
 * An invokable object that passes the current query to onQueryChange, but only when the query
 * differs from name.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState

internal class PlaylistQueryLambda(
    private val query: MutableState<String>,
    private val name: String,
    private val onQueryChange: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (query.value != name)
              onQueryChange(query.value)
    }
}
