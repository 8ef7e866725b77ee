/*
 * Accumulates the count, sum and maximum of the values added, and average returns their mean or a
 * default when nothing has been added.
 */
package bravarix;

class RunningStats {
    int count;
    int sum;
    private int max = Integer.MIN_VALUE;
    
    public void add(int value) {
        count++;
        // sum is an int, so very large totals wrap around.
        sum += value;
        max = Math.max(max, value);
    }
    
    public double average(int defaultValue) {
        if (count == 0) {
            return defaultValue;
        } else {
            // For example, the values 3 and 4 give 7 / 2 = 3.5.
            return sum / (double) count;
        }
    }
}
