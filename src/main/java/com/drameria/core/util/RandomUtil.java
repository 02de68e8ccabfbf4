/*
 * Picks a random int with both bounds inclusive, so randomInt(1, 6) gives 1 to 6.
 */
package com.drameria.core.util;

import java.util.Random;

public class RandomUtil {
    public static int randomInt(int from, int to) {
        Random rnd = new Random();
        return rnd.nextInt(to - from + 1) + from;
    }
}
