/*
 * Declares run plus count and completion queries for implementing classes.
 */
package Gbt.server.Common;

public interface NodeStatistic {
    void run();

    int getCount();

    boolean isComplete();
}
