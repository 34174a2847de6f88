package mg.dot.feufaro.solfa

/**
 * Un seul 'marqueur' p. ex.: ![2:;][2:p]
 *                              ^
 *                          offset=6
 *                         code='2:;'
 */
class PMarkers(val code: String, val offset: Int)
