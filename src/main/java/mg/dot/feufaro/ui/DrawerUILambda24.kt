/*
 * Small private composables each take one MutableState and draw an icon, label, text field or
 * button from it. The icon-only pieces (search, SATB, organ, dots, theme, dropdown arrows) only
 * read their state to pick an image or tint and have no click handler of their own. The Add
 * buttons only write true into the state they get, and the text fields write each edit back to
 * theirs. Because every piece reads state.value while composing, Compose redraws it whenever the
 * state's owner changes that value.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Piano
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import feufaro.composeapp.generated.resources.Res
import feufaro.composeapp.generated.resources.ic_mixer_satb
import feufaro.composeapp.generated.resources.ic_organ
import org.jetbrains.compose.resources.painterResource

@Composable
private fun BtnSearch(show: MutableState<Boolean>){
    // Shows Close while show is true and Search otherwise, so the icon swaps as soon as the state
    // flips.
    Icon(
        imageVector = if(show.value)Icons.Filled.Close else Icons.Filled.Search,
        contentDescription = "Btn search",
        tint = MaterialTheme.colorScheme.onTertiary,
        modifier = Modifier.size(30.dp)
    )
}
@Composable
private fun SheetUploadHeader(from: MutableState<String>){
    // The current value of from is joined straight after the fixed prefix, whose trailing space is
    // the only separator.
    Text(text = "Veuillez suivre ce format: "+from.value)
}
@Composable
private fun BtnTypeChoir(isSatb: MutableState<Boolean>){
    Icon(
        painter = painterResource(Res.drawable.ic_mixer_satb),
        contentDescription = "SATB",
        tint = if (isSatb.value) {
            MaterialTheme.colorScheme.background
        } else {
            MaterialTheme.colorScheme.onSecondary
        },
        modifier = Modifier.size(35.dp)
    )
}
@Composable
private fun BtnOrgue(isOrgue: MutableState<Boolean>){
    // Shows the other instrument from the current one: Piano while isOrgue is true, the organ
    // drawable when false. Only the organ branch sets a 25.dp size, so the Piano icon keeps Icon's
    // default size.
    if (isOrgue.value)
        Icon(
            Icons.Filled.Piano,
            contentDescription = "Piano",
            tint = MaterialTheme.colorScheme.onSecondary
        )
    else
        Icon(
            painter = painterResource(Res.drawable.ic_organ),
            contentDescription = "Orgue",
            tint = MaterialTheme.colorScheme.onSecondary,
            modifier = Modifier.size(25.dp)
        )
}

@Composable
private fun BtnDotsContainer(containerVisible: MutableState<Boolean>){
    // MoreHoriz while containerVisible is true, MoreVert while false.
    Icon(
        if(containerVisible.value) Icons.Filled.MoreHoriz else Icons.Filled.MoreVert,
        contentDescription = "More",
        tint = MaterialTheme.colorScheme.onSecondary
    )
}
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DropdownTypeChooir(categorieArrowIconChange: MutableState<Boolean>){
    // TrailingIcon draws the Material3 dropdown arrow and flips it when expanded is true; the
    // state is only read here, never changed.
    ExposedDropdownMenuDefaults.TrailingIcon( expanded = categorieArrowIconChange.value )
}
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DropdownTargetPlaylist(targetPlaylistArrowChange: MutableState<Boolean>){
    // Same arrow as DropdownTypeChooir, but driven by its own separate state.
    ExposedDropdownMenuDefaults.TrailingIcon( expanded = targetPlaylistArrowChange.value )
}
@Composable
private fun BtnAddCat(openDialog: MutableState<Boolean>){
    TextButton(
        onClick = { openDialog.value = true },
        content = { Icon(Icons.Filled.Add, "Add categorie") }
    )
}
@Composable
private fun SheetDeleteCatBodyItem1(categorieName: MutableState<String>){
    // The playlist name goes inside escaped double quotes, so an empty name still shows a visible
    // pair of quotes.
    Text(
        text = "Supprimer la playlist \"${categorieName.value}\" ?",
        fontWeight = FontWeight.Bold
    )
}
@Composable
private fun BtnAddPlaylist(openDialogAddPlaylist: MutableState<Boolean>){
    TextButton(
        onClick = { openDialogAddPlaylist.value = true },
        content = { Icon(Icons.Filled.Add, "Add playlist") }
    )
}
@Composable
private fun SheetCreatePlaylistBody(playlistName: MutableState<String>){
    OutlinedTextField(
        value = playlistName.value,
        onValueChange = { newName -> playlistName.value = newName },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("Nom de la playlist") },
        singleLine = true
    )
}
@Composable
private fun BtnAddFavoris(openDialogAddFavoris: MutableState<Boolean>){
    TextButton(
        onClick = { openDialogAddFavoris.value = true },
        content = { Icon(Icons.Filled.Add, "Add favoris") }
    )
}
@Composable
private fun SheetCreatePlaylistFavorisBody(newFavoris: MutableState<String>){
    OutlinedTextField(
        value = newFavoris.value,
        onValueChange = { newValue -> newFavoris.value = newValue },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("Nom du favoris") },
        singleLine = true
    )
}
@Composable
private fun BtnChangeTheme(toDarkMode: MutableState<Boolean>){
    // DarkMode while toDarkMode is true, LightMode otherwise.
    Icon(
        if(toDarkMode.value) Icons.Filled.DarkMode else Icons.Filled.LightMode,
        contentDescription = "Btn dark mode",
        tint = MaterialTheme.colorScheme.onSecondary
    )
}
@Composable
private fun BtnOpenDialog(openDialog: MutableState<Boolean>){
    TextButton(
        onClick = { openDialog.value = true },
        content = { Icon(Icons.Filled.Add, contentDescription = null) }
    )
}
