/*
 * Collects small shared helpers that combine hash codes, join strings and numbers, and make a few
 * Compose composer and key calls. Each hash helper works like one step of a data-class hashCode:
 * it adds the running hash to the value's hash and multiplies by a prime, and the result feeds the
 * next step. The string helpers differ in argument order and in whether they return a String or a
 * StringBuilder the caller can keep extending. The object holds no state, so its methods can be
 * called in any order.
 */
package unnamed

import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.internal.throwIllegalStateExceptionForNullCheck
import androidx.compose.ui.node.ComposeUiNode
import androidx.startup.StartupException
import java.util.ArrayList

object SharedScreenModelOutline0 {
  /**
   * For example, (2f.hashCode() + 1) * 31 is the float's bit hash plus one, times 31. Overflow
   * wraps silently.
   */
  fun hashFloat(value: Float, hash: Int, prime: Int): Int = (value.hashCode() + hash) * prime

  fun concat2(first: String, second: String): String = first + second

  /**
   * Int.hashCode is the value itself, so hashInt(2, 1, 31) = (2 + 1) * 31 = 93.
   */
  fun hashInt(value: Int, hash: Int, prime: Int): Int = (value.hashCode() + hash) * prime

  fun sum4(first: Int, second: Int, third: Int, fourth: Int): Int = first + second + third + fourth

  /**
   * Here the hash and prime come first, unlike hashInt, so callers must keep the order.
   */
  fun hashLong(hash: Int, prime: Int, value: Long): Int = (value.hashCode() + hash) * prime

  fun hashString(hash: Int, prime: Int, value: String): Int = (value.hashCode() + hash) * prime

  fun hashBoolean(hash: Int, value: Boolean, prime: Int): Int = (value.hashCode() + hash) * prime

  fun concat3(first: String, second: String, third: String): String = first + second + third

  /**
   * The StartupException is returned only if the preceding call returns normally.
   */
  fun startupExceptionForNull(message: String): StartupException {
    throwIllegalStateExceptionForNullCheck(message)
    return StartupException()
  }

  /**
   * The exception is returned, not thrown, so the caller must throw it. The class lookup result is
   * discarded.
   */
  fun classCastExceptionFor(value: Any): ClassCastException {
    value.javaClass
    return ClassCastException()
  }

  /**
   * An offset of 1 gives the last element. An offset of 0, or one larger than the size, throws
   * IndexOutOfBoundsException.
   */
  fun itemFromEnd(offset: Int, list: ArrayList<*>): Any? = list[list.size - offset]

  /**
   * The number goes after the text, so (7, "n") gives "n7".
   */
  fun concatIntWith(number: Int, text: String): String = StringBuilder(text).append(number).toString()

  /**
   * The parts are joined in argument order, so ("a", 1, "b", 2) gives "a1b2".
   */
  fun concatIntStrInt(start: String, prefix: Int, suffix: String, suffixInt: Int): String =
      StringBuilder(start).append(prefix).append(suffix).append(suffixInt).toString()

  fun concat(first: String, second: String): String = StringBuilder(first).append(second).toString()

  fun concat3Builder(first: String, second: String, third: String): String = StringBuilder(first).append(second).append(third).toString()

  /**
   * This mutates the caller's builder and returns its whole contents, not just the appended part.
   */
  fun appendFloatChar(builder: StringBuilder, value: Float, end: Char): String {
    builder.append(value)
    builder.append(end)
    return builder.toString()
  }

  fun appendIntChar(builder: StringBuilder, value: Int, end: Char): String {
    builder.append(value)
    builder.append(end)
    return builder.toString()
  }

  fun appendIntString(builder: StringBuilder, value: Int, end: String): String {
    builder.append(value)
    builder.append(end)
    return builder.toString()
  }

  fun appendStringChar(builder: StringBuilder, value: String, end: Char): String {
    builder.append(value)
    builder.append(end)
    return builder.toString()
  }

  fun appendStringString(builder: StringBuilder, value: String, end: String): String {
    builder.append(value)
    builder.append(end)
    return builder.toString()
  }

  /**
   * The builder is returned unconverted, so the caller can keep appending.
   */
  fun builderIntStr(number: Int, start: String, end: String): StringBuilder = StringBuilder(start).append(number).append(end)

  fun builderConcat3(first: String, second: String, third: String): StringBuilder = StringBuilder(first).append(second).append(third)

  fun checkKeys(first: Int, second: Int, third: Int, fourth: Int, fifth: Int) {
    Key(first)
    Key(second)
    Key(third)
    Key(fourth)
    Key(fifth)
  }

  fun updateAndApply(
    rememberedValue: Int,
    composer: ComposerImpl,
    momentVal: Int,
    veryElapsedRealtime: ComposeUiNode.(Int) -> Unit,
  ) {
    // The value is stored before the block is applied, so that order is kept.
    composer.updateRememberedValue(rememberedValue)
    composer.apply(momentVal, veryElapsedRealtime)
  }

  fun appendColor(color: Long, builder: StringBuilder, suffix: String) {
    // The Long is read as the Color's raw ULong bits, not as an ARGB int.
    builder.append(Color(color.toULong()).toString())
    builder.append(suffix)
  }

  fun endThree(composer: ComposerImpl, e1: Boolean, e2: Boolean, e3: Boolean) {
    // end is called once per flag, in argument order.
    composer.end(e1)
    composer.end(e2)
    composer.end(e3)
  }

  fun checkNullCast(value: Any?) {
    // A null value passes silently, and any non-null value throws.
    if (value != null) throw ClassCastException()
  }

  /**
   * Math.round rounds halves up, so (1f + 0.25f) * 2 = 2.5 gives 3.
   */
  fun roundSum(first: Float, second: Float, factor: Float): Int = Math.round((first + second) * factor)
}
