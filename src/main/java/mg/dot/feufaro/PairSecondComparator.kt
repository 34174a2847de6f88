package mg.dot.feufaro

/**
 * Comparator ordering Pair<*, Int> by second value, ascending.
 */
internal class PairSecondComparator : Comparator<Pair<*, Int>> {
  /**
   * Only second is compared; equal seconds return 0, and first never breaks ties.
   */
  override fun compare(a: Pair<*, Int>, b: Pair<*, Int>): Int = a.second.compareTo(b.second)
}
