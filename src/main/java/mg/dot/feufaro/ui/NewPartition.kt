package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import mg.dot.feufaro.solfa.Transpose
import mg.dot.feufaro.viewmodel.PartitionMetadata

// Field labels of the new-partition form (NewPartitionFormLambda, DropdownBoxLambda).
val nameLabel: @Composable (() -> Unit)? = { Text("Titre") }
val firstRowStartLabel: @Composable (() -> Unit)? = { Text("Auteur") }
val firstRowEndLabel: @Composable (() -> Unit)? = { Text("Compositeur") }
val secondRowFieldLabel: @Composable (() -> Unit)? = { Text("Rythme") }
val secondRowFieldPlaceholder: @Composable (() -> Unit)? = { Text("Moderato") }
val bottomFieldLabel: @Composable (() -> Unit)? = { Text("Lien (URL)") }
val firstDropdownLabel: @Composable (() -> Unit)? = { Text("Tonalité") }
val secondDropdownLabel: @Composable (() -> Unit)? = { Text("Langue") }

/** The lyrics languages SubmitAction knows; any other choice counts as "Anglais". */
val partitionLanguages = listOf("Malagasy", "Anglais", "Autre")

/**
 * The "Nouvelle partition" card over the screen (PartitionCardLambda): title, author, composer,
 * key, rhythm, language, measure and link. "Enregistrer" hands the PartitionMetadata to onSubmit,
 * "Annuler" calls onCancel.
 */
@Composable
fun NewPartition(onSubmit: (PartitionMetadata) -> Unit, onCancel: () -> Unit, isExpanded: Boolean) {
    val cs = MaterialTheme.colorScheme
    // remember has no keys here, so the typed values survive recomposition but are reset once
    // NewPartition leaves the composition and comes back.
    val title = remember { mutableStateOf("") }
    val author = remember { mutableStateOf("") }
    val composer = remember { mutableStateOf("") }
    val keyExpanded = remember { mutableStateOf(false) }
    val key = remember { mutableStateOf("C") }
    val rhythm = remember { mutableStateOf("") }
    val languageExpanded = remember { mutableStateOf(false) }
    val language = remember { mutableStateOf(partitionLanguages[0]) }
    val measure = remember { mutableStateOf("4/4") }
    val url = remember { mutableStateOf("https://") }
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // Arguments are positional, so their order must match PartitionCardLambda's parameter
        // list. The trailing () renders the composable lambda it returns.
        PartitionCardLambda(
            cs.surface, cs.outline, OutlinedTextFieldDefaults.colors(),
            cs.primary, cs.onPrimary, cs.onSurface, cs.onSurfaceVariant,
            title, author, composer, keyExpanded, key, rhythm, languageExpanded, language,
            Transpose.keyToNumber, partitionLanguages, measure, cs.surface, url,
            onCancel, cs.primaryContainer, onSubmit
        )()
    }
}
