package mg.dot.feufaro.viewmodel;

import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt__CollectionsKt;

public abstract class PartitionMetadataKt {
    /**
     * Pairs a time-signature string with a French description of styles; the list keeps this
     * order.
     */
    public static final List measureOptions = CollectionsKt__CollectionsKt.listOf(new Pair[]{new Pair("2/4", "Marches, polkas, chants folkloriques"), new Pair("4/4", "Gospel, louange, hymnes, jazz, classique"), new Pair("3/4", "Valse, hymnes, chorals, classique"), new Pair("6/8", "Ballades, gospel, traditionnelle"), new Pair("9/4", "Œuvres spéciales, contemporain"), new Pair("2/2", "Chorals, hymnes, musique sacrée"), new Pair("3/2", "Hymnes classiques, chorals lents"), new Pair("12/8", "Blues, gospel, soul, slow")});
}
