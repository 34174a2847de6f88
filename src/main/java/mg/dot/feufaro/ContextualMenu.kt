package mg.dot.feufaro

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import mg.dot.feufaro.solfa.ContextAction

/** The long-press menu of a grid cell: one entry per ContextAction. */
@Composable
fun ContextualMenu(onAction: (ContextAction?) -> Unit) {
    Surface(shape = MaterialTheme.shapes.small, tonalElevation = 6.dp, shadowElevation = 6.dp) {
        Column(Modifier.width(140.dp)) {
            TextButton(onClick = { onAction(ContextAction.INFO) }) { Text("Info") }
            TextButton(onClick = { onAction(ContextAction.EDITER) }) { Text("Editer") }
            TextButton(onClick = { onAction(ContextAction.AB) }) { Text("A-B") }
        }
    }
}
