/*
 * Maps positive values onto the standard preferred-value tables across any decade. Each table
 * holds one decade, starting at 10 for E12 and E24 and at 100 for the rest. decadeScale finds the
 * power of ten that brings a value into a table's span, and findIndex locates the value there. The
 * rounding and cursor methods then turn the result into neighbouring entries, wrapping to the next
 * decade up or down at the table ends. SeriesCursor steps through entries and carries that scale
 * as it crosses decades.
 */
package app.resistor;

// Standard E12, E24, E48, E96 and E192 series tables and lookups

public abstract class ESeries {

  public static final String[] TOLERANCE_LABELS = new String[] {"E12 10%", "E24 5%", "E48 2%", "E96 1%", "E192 0.5%"};
  public static final String[] SERIES_LABELS = new String[] {"E12", "E24", "E48", "E96", "E192"};

  // @formatter:off
  private static final double[] E12 = new double[] {10, 12, 15, 18, 22, 27, 33, 39, 47, 56, 68, 82};
  private static final double[] E24 = new double[] {10, 11, 12, 13, 15, 16, 18, 20, 22, 24, 27, 30, 33, 36, 39, 43, 47, 51, 56, 62, 68, 75, 82, 91};

  private static final double[] E48 =
    new double[] {100, 105, 110, 115, 121, 127, 133, 140, 147, 154, 162, 169,
            178, 187, 196, 205, 215, 226, 237, 249,
            261, 274, 287, 301, 316, 332, 348, 365, 383, 402, 422, 442, 464, 487,
            511, 536, 562, 590, 619, 649, 681, 715,
            750, 787, 825, 866, 909, 953};

  private static final double[] E96 =
    new double[] {100, 102, 105, 107, 110, 113, 115, 118, 121, 124, 127, 130, 133, 137, 140, 143,
            147, 150, 154, 158, 162, 165, 169, 174, 178, 182, 187, 191, 196, 200, 205, 210,
            215, 221, 226, 232, 237, 243, 249, 255, 261, 267, 274, 280, 287, 294,
            301, 309, 316, 324, 332, 340, 348, 357, 365, 374, 383, 392, 402, 412, 422, 432,
            442, 453, 464, 475, 487, 499, 511, 523, 536, 549, 562, 576,
            590, 604, 619, 634, 649, 665, 681, 698, 715, 732, 750, 768, 787, 806, 825, 845,
            866, 887, 909, 931, 953, 976};

  private static final double[] E192 =
    new double[] {100, 101, 102, 104, 105, 106, 107, 109, 110, 111, 113, 114,
            115, 117, 118, 120, 121, 123, 124, 126, 127, 129, 130, 132, 133, 135, 137,
            138, 140, 142, 143, 145, 147, 149, 150, 152, 154, 156, 158, 160,
            162, 164, 165, 167, 169, 172, 174, 176, 178, 180, 182, 184, 187, 189,
            191, 193, 196, 198, 200, 203, 205, 208, 210, 213,
            215, 218, 221, 223, 226, 229, 232, 234, 237, 240, 243, 246,
            249, 252, 255, 258, 261, 264, 267, 271, 274, 277, 280, 284,
            287, 291, 294, 298, 301, 305, 309, 312, 316, 320, 324, 328,
            332, 336, 340, 344, 348, 352, 357, 361, 365, 370, 374, 379, 383, 388,
            392, 397, 402, 407, 412, 417, 422, 427, 432, 437, 442, 448,
            453, 459, 464, 470, 475, 481, 487, 493, 499, 505, 511, 517,
            523, 530, 536, 542, 549, 556, 562, 569, 576, 583, 590, 597,
            604, 612, 619, 626, 634, 642, 649, 657, 665, 673, 681, 690,
            698, 706, 715, 723, 732, 741, 750, 759, 768, 777, 787,
            796, 806, 816, 825, 835, 845, 856, 866, 876, 887, 898, 909,
            920, 931, 942, 953, 965, 976, 988};
  // @formatter:on

  // Binary search with tolerance; returns -(insertion point + 1) when not found
  private static int findIndex(double[] arr, double value) {
    // Matches within ±0.001 because the sought value comes from dividing by a power of ten, and a
    // rounding error could make it miss a table entry.
    int low = 0;
    int high = arr.length - 1;
    while (low <= high) {
      int middle = (low + high) >>> 1;
      double guess = arr[middle] - value;
      if (guess < -0.001) {
        low = middle + 1;
      } else if (guess > 0.001) {
        high = middle - 1;
      } else {
        return middle;
      }
    }
    // On a miss, low is the insertion point, anywhere from 0 up to the array length; returning
    // -(low+1) keeps even insertion point 0 negative.
    low += 1;
    return -low;
  }

  /**
   * Returns the nearest table value in the value's own decade. Non-positive input, a null table
   * and a hit within tolerance all return ohms unchanged, and an exact tie goes to the higher
   * value.
   */
  public static double roundToSeries(double ohms, double[] seriesArray) {
    if (ohms <= 0)
      return ohms;
    if (seriesArray != null) {
      double scale = decadeScale(ohms, seriesArray);
      int index = findIndex(seriesArray, ohms / scale);
      if (index < 0) {
        index = -index - 1; // insertion point
        // Past the last entry, the next higher value is entry 0 of the decade above. Example with
        // E12: 9 gets scale 0.1, and the scaled 90 lies above 82, so highVal is 10.
        if (index >= seriesArray.length) {
          index -= seriesArray.length;
          scale *= 10;
        }
        double highVal = seriesArray[index] * scale;
        index -= 1;
        // At index -1 the lower value is the top entry of the decade below, here 82 × 0.1 = 8.2,
        // so 9 rounds to 8.2.
        if (index < 0) {
          index += seriesArray.length;
          scale *= 0.1;
        }
        double lowVal = seriesArray[index] * scale;
        if (Math.abs(ohms - lowVal) < Math.abs(ohms - highVal))
          ohms = lowVal;
        else
          ohms = highVal;
      }
    }
    return ohms;
  }

  /**
   * Writes the nearest value, or both neighbours when they are equally close, into results and
   * returns how many it wrote, so results needs room for two. Example with E12: 11 is 1 from both
   * 10 and 12, giving 10, 12 and a return of 2.
   */
  public static int nearestSeriesValues(double ohms, double[] seriesArray, double[] results) {
    if (ohms <= 0) {
      // for purposes of nearestSeriesValues(), zero is nearest zero
      results[0] = 0;
      return 1;
    }
    double scale = decadeScale(ohms, seriesArray);
    int index = findIndex(seriesArray, ohms / scale);
    if (index < 0) {
      index = -index - 1; // insertion point
      if (index >= seriesArray.length) {
        index -= seriesArray.length;
        scale *= 10;
      }
      double highVal = seriesArray[index] * scale;
      index -= 1;
      if (index < 0) {
        index += seriesArray.length;
        scale *= 0.1;
      }
      double lowVal = seriesArray[index] * scale;
      double lowValDiff = Math.abs(ohms - lowVal);
      double highValDiff = Math.abs(ohms - highVal);
      if (lowValDiff != highValDiff) {
        // one value is closer, return just it
        if (lowValDiff < highValDiff)
          ohms = lowVal;
        else
          ohms = highVal;
      } else {
        // values are equally distant, so return them both
        results[0] = lowVal;
        results[1] = highVal;
        return 2;
      }
    }
    results[0] = ohms;
    return 1;
  }

  /**
   * Starts at the first table value not below value; an insertion point past the end rolls over to
   * entry 0 of the next decade.
   */
  public static SeriesCursor cursorAtOrAbove(double value, double[] seriesArray) {
    double scale = decadeScale(value, seriesArray);
    int index = findIndex(seriesArray, value / scale);
    if (index < 0) {
      index = -index - 1;
      if (index >= seriesArray.length) {
        scale *= 10;
        index = 0; // let index roll over to zero
      }
    }
    return new SeriesCursor(seriesArray, index, scale);
  }

  /**
   * Starts at the last table value not above value. Example with E12: 9 scales to 90, and
   * insertion point 12 gives index 11, which is 82 × 0.1 = 8.2.
   */
  public static SeriesCursor cursorAtOrBelow(double value, double[] seriesArray) {
    double scale = decadeScale(value, seriesArray);
    int index = findIndex(seriesArray, value / scale);
    if (index < 0) {
      index = -index - 2; // decrement index to get next lowest value
      if (index < 0) {
        index += seriesArray.length;
        scale *= 0.1;
      }
    }
    return new SeriesCursor(seriesArray, index, scale);
  }

  /**
   * Like cursorAtOrAbove, except that a hit within tolerance moves one entry higher.
   */
  public static SeriesCursor cursorAbove(double value, double[] seriesArray) {
    double scale = decadeScale(value, seriesArray);
    int index = findIndex(seriesArray, value / scale);
    if (index >= 0) {
      index += 1;
      if (index >= seriesArray.length) {
        index -= seriesArray.length;
        scale *= 10;
      }
    } else {
      index = -index - 1;
      if (index >= seriesArray.length) {
        scale *= 10;
        index = 0; // let index roll over to zero
      }
    }
    return new SeriesCursor(seriesArray, index, scale);
  }

  /**
   * Like cursorAtOrBelow, except that a hit moves one entry lower, wrapping from index 0 to the
   * decade below.
   */
  public static SeriesCursor cursorBelow(double value, double[] seriesArray) {
    double scale = decadeScale(value, seriesArray);
    int index = findIndex(seriesArray, value / scale);
    if (index >= 0) {
      // use -1 because we want (one index) lower than found
      index -= 1;
      if (index < 0) {
        index += seriesArray.length;
        scale *= 0.1;
      }
    } else {
      // use -2 because we want (one index) lower than found
      index = -index - 2;
      if (index < 0) {
        index += seriesArray.length;
        scale *= 0.1;
      }
    }
    return new SeriesCursor(seriesArray, index, scale);
  }

  /**
   * Index order matches SERIES_LABELS, and 5 or any other index gives E24. The shared tables
   * themselves are returned.
   */
  public static double[] valuesForSeries(int seriesIndex) {
    switch (seriesIndex) {
      case 0:
        return E12;
      case 1:
        return E24;
      case 2:
        return E48;
      case 3:
        return E96;
      case 4:
        return E192;
      case 5:
        return E24;
      default:
        return E24;
    }
  }

  /**
   * Walks one table across decades: the current value is array[position] times scale, and stepping
   * past either end wraps position and multiplies scale by 10 or 0.1.
   */
  public static final class SeriesCursor {
    private final double[] array;
    private int position;
    private final double initialScale;
    private double scale;
    private final int startIndex;

    private SeriesCursor(double[] array, int startIndex, double initialScale) {
      this.array = array;
      this.startIndex = startIndex;
      this.position = startIndex;
      this.initialScale = initialScale;
      this.scale = initialScale;
    }

    /**
     * Steps up one entry and returns false on coming back to startIndex. When advance alone moves
     * the cursor, that happens after one table length of steps, in the next decade.
     */
    public final boolean advance() {
      position += 1;
      if (position >= array.length) {
        scale *= 10;
        position = 0;
      }
      return position != startIndex;
    }

    public final double current() {
      return array[position] * scale;
    }

    /**
     * Returns the current value and then steps down; next mirrors this upward.
     */
    public final double previous() {
      double result = array[position] * scale;
      position -= 1;
      if (position < 0) {
        scale *= 0.1;
        position += array.length;
      }
      return result;
    }

    public final double next() {
      double result = array[position] * scale;
      position += 1;
      if (position >= array.length) {
        scale *= 10;
        position = 0;
      }
      return result;
    }
  }

  /**
   * Returns the power of ten that maps a positive value into the span from the first to the last
   * entry, or 1 for a value already inside it. Example with E12: log10(4700 / 82) ≈ 1.76 rounds up
   * to 2, giving scale 100 and a scaled value of 47. A value such as 90 still lands in a gap, as 9
   * with scale 10, which is why callers handle insertion points 0 and the table length.
   */
  public static double decadeScale(double value, double[] series) {
    double firstValue = series[0];
    double pow;
    if (value < firstValue) {
      pow = Math.floor(Math.log10(value / firstValue));
    } else {
      double lastValue = series[series.length - 1];
      if (value > lastValue) {
        pow = Math.ceil(Math.log10(value / lastValue));
      } else {
        return 1.0;
      }
    }
    return Math.pow(10, pow);
  }
}
