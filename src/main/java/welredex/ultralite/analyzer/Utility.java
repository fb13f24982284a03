package welredex.ultralite.analyzer;

/**
 * A bunch of small utilities reside in this class, less so they be
 * foisted upon an unsuspecting and innocent class.
 */
public class Utility {

 /**
  * Add <code>value</code> to <code>cache</code> at position <code>n</code>.
  * If <code>cache</code> is too small (or is <code>null</code>) then
  * it is copied into a larger array first.
  * 
  * @param cache the array to add to
  * @param n position at which to add
  * @param value the value to insert
  * @return the array whose element <code>n</code> is <code>value</code>.
  */

  public static Object[] addToCache(Object[] cache, int n, Object value) {
    // The array grows only when n is past its end. A negative n reaches cache[n] and throws.
    if(cache == null || n >= cache.length) {
      // we have to make a new array and copy in the old values.
      int N = ((n*3)/2 + 15) & -16; // round up to the nearest 16
      // The new size is always a multiple of 16 and greater than n. For example, n = 20 gives (30
      // + 15) & -16 = 32, and n = 0 gives 0, which is raised to 16.
      if(N < 16) {
        N = 16;
      }
      Object newCache [] = new Object [N];
      if(cache != null) {
        System.arraycopy(cache, 0, newCache, 0, cache.length);
      }
      cache = newCache;
    }
    cache[n] = value;
    return cache;
  }

 /**
  * Attempt to access the <code>n</code>th element of <code>cache</code>.
  * If <code>n</code> is out of bounds or <code>cache</code> is 
  * <code>null</code>, then return <code>null</code>, otherwise return
  * element <code>n</code> of <code>cache</code>.
  * 
  * @param cache the array to access
  * @param n position to find
  * @return element <code>n</code> of <code>cache</code>, if it exists, 
  * <code>null</code> otherwise.
  */

  public static Object accessCache(Object[] cache, int n) {
    if(cache == null || n < 0 || n >= cache.length) {
      return null;
    }
    return cache[n];
  }

 /**
  * If <code>indeed</code> the string <code>st</code> ends with 
  * <code>suffix</code> (ignoring case) and is longer than it, then return
  * <code>true</code>. Otherwise, return <code>false</code>.
  */

  public static boolean hasSuffix(String st, String suffix) {
    boolean retVal = false;
    int len = suffix.length();
    int loc = st.length() - len;
    // The suffix must be strictly shorter than st. "abc" with suffix "ABC" gives loc 0 and false,
    // while "xabc" gives true.
    if(loc > 0 && st.regionMatches(true, loc, suffix, 0, len)) {
      retVal = true;
    }
    return retVal;
  }

 /**
  * Return the number of <code>ch</code> characters in 
  * <code>st</code>.
  */

  public static int howMany(String st, char ch) {
    int from = 0, count = 0;
    // Each search starts just past the previous match, so every occurrence is counted once. An
    // empty string gives 0.
    while(true) {
      int n = st.indexOf(ch, from);
      if(n == -1) {
        // no more
        break;
      }
      ++count;
      from = n + 1;
    }
    return count;
  }
}
