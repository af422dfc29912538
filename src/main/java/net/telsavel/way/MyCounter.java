/*
 * Counts down calls and reports true each time the countdown runs out, then reloads it.
 */
package net.telsavel.way;

public class MyCounter {
    private int counter = 0;

    MyCounter() {
        counter = 0;
    }

    public int getCounter() {
        return this.counter;
    }

    public void reset(int count) {
        counter = count;
    }

    /**
     * Returns false unless activate is true and count is positive. From a fresh counter, run(3,
     * true) returns true, false, false, true.
     */
    public boolean run(int count, boolean activate) {
        boolean ret = false;

        if (activate) {
            if (count > 0) {
                counter--;
                if (counter <= 0) {
                    counter = count;
                    ret = true;
                }
            }
        }
        return ret;
    }
}
