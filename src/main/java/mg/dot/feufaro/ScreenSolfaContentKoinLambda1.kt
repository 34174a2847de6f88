/*
 * Returns Voyager's ScreenModelStore object for any string key. The key is ignored, and both
 * classId values, one for each shared instance, return the same object.
 */
package mg.dot.feufaro

import cafe.adriel.voyager.core.model.ScreenModelStore

class ScreenSolfaContentKoinLambda1(
    private val classId: Int,
) : (String) -> ScreenModelStore {
    override operator fun invoke(key: String): ScreenModelStore {
        return when (classId) {
            0 -> ScreenModelStore
            else -> ScreenModelStore
        }
    }

    companion object {
        @JvmField
        val INSTANCE = ScreenSolfaContentKoinLambda1(0)

        @JvmField
        val OTHER_INSTANCE = ScreenSolfaContentKoinLambda1(1)
    }
}
