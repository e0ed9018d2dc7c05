/*
 * Holds many independent copies of a few small routines, with no shared state. There are static
 * methods that print a fixed greeting and getters that return the current time as a Date. Other
 * methods throw a checked exception wrapped in an unchecked one, compare successive wall-clock
 * readings to report which way time moved, or loop ten times with empty bodies. None of them
 * depends on another or on the order of calls.
 */
package com.wellano.qrcodethree.clockdemo;

import java.util.Date;

public class TimeProbe {

    /**
     * Ignores args, which may be null, and prints Hello; every print method in this class does the
     * same, whatever its name.
     */
    public static void printHello(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Each call builds a new Date holding the current time to the millisecond, so a caller can
     * change it without affecting anyone else; every Date getter here works the same way.
     */
    Date getCurrentDate() { return new Date(); }

    public static void printGreeting(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Always ends by throwing a RuntimeException whose cause is an Exception with message Failed,
     * so callers need no throws clause.
     */
    void throwWrappedFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void printWelcome(String[] args) {
        System.out.println("Hello");
    }

    Date getSystemDate() { return new Date(); }

    /**
     * Takes a fresh clock reading for each comparison, so the branches do not test one shared
     * value. With start 1000, a reading of 999 reports time travel; readings 1000 then 1000 report
     * that time stood still; 1000 then 1001 falls through to moving forward.
     */
    void checkClockDirection() {
        long start = System.currentTimeMillis();

        // currentTimeMillis follows the wall clock, which can step back when the system time is
        // changed, so this branch can be reached.
        if (System.currentTimeMillis() < start) {
            // System clock goes back in time
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            // System clock hasn't ticked over yet
            System.out.println("Time stood still!");
        } else {
            // System clock moving forward
            System.out.println("Ok, time still moving forward");
        }

    }

    /**
     * Same three-way clock comparison as checkClockDirection, with a fresh reading for each test.
     */
    void verifyTimeMonotonic() {
        long start = System.currentTimeMillis();

        if (System.currentTimeMillis() < start) {
            // System clock goes back in time
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            // System clock hasn't ticked over yet
            System.out.println("Time stood still!");
        } else {
            // System clock moving forward
            System.out.println("Ok, time still moving forward");
        }

    }

    /**
     * Identical to checkClockDirection: one start reading, then a new reading for each comparison.
     */
    void compareTimeSnapshots() {
        long start = System.currentTimeMillis();

        if (System.currentTimeMillis() < start) {
            // System clock goes back in time
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            // System clock hasn't ticked over yet
            System.out.println("Time stood still!");
        } else {
            // System clock moving forward
            System.out.println("Ok, time still moving forward");
        }

    }

    Date getNowDate() { return new Date(); }

    Date getTimestamp() { return new Date(); }

    public static void printHelloWorld(String[] args) {
        System.out.println("Hello");
    }

    Date getCreationDate() { return new Date(); }

    /**
     * Like throwWrappedFailure, it throws the wrapped Failed exception on every call.
     */
    void throwAndWrap() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void printHiMessage(String[] args) {
        System.out.println("Hello");
    }

    public static void printSalute(String[] args) {
        System.out.println("Hello");
    }

    public static void printBanner(String[] args) {
        System.out.println("Hello");
    }

    public static void printHeader(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Same clock comparison again; the reported branch depends on the two later readings, not on
     * one.
     */
    void reportTimeOrder() {
        long start = System.currentTimeMillis();

        if (System.currentTimeMillis() < start) {
            // System clock goes back in time
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            // System clock hasn't ticked over yet
            System.out.println("Time stood still!");
        } else {
            // System clock moving forward
            System.out.println("Ok, time still moving forward");
        }

    }

    public static void printIntro(String[] args) {
        System.out.println("Hello");
    }

    Date getLocalDate() { return new Date(); }

    /**
     * Throws a RuntimeException wrapping the Failed exception every time.
     */
    void failWithWrapped() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void printOpening(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Another unconditional throw of the wrapped Failed exception.
     */
    void triggerRethrow() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    Date getClockDate() { return new Date(); }

    /**
     * Always throws, with the checked Failed exception as the cause.
     */
    void throwRuntimeFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    Date getInstantDate() { return new Date(); }

    /**
     * Same three-way clock check as checkClockDirection.
     */
    void inspectClockShift() {
        long start = System.currentTimeMillis();

        if (System.currentTimeMillis() < start) {
            // System clock goes back in time
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            // System clock hasn't ticked over yet
            System.out.println("Time stood still!");
        } else {
            // System clock moving forward
            System.out.println("Ok, time still moving forward");
        }

    }

    /**
     * Throws the wrapped Failed exception on every call, like the other failure methods.
     */
    void forceFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Repeats the clock-direction check with its own start reading.
     */
    void probeTimeFlow() {
        long start = System.currentTimeMillis();

        if (System.currentTimeMillis() < start) {
            // System clock goes back in time
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            // System clock hasn't ticked over yet
            System.out.println("Time stood still!");
        } else {
            // System clock moving forward
            System.out.println("Ok, time still moving forward");
        }

    }

    /**
     * Same comparison; a backward step of the system clock leads to the first branch.
     */
    void detectTimeJump() {
        long start = System.currentTimeMillis();

        if (System.currentTimeMillis() < start) {
            // System clock goes back in time
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            // System clock hasn't ticked over yet
            System.out.println("Time stood still!");
        } else {
            // System clock moving forward
            System.out.println("Ok, time still moving forward");
        }

    }

    /**
     * Identical clock check, printing one of the three fixed messages.
     */
    void logClockState() {
        long start = System.currentTimeMillis();

        if (System.currentTimeMillis() < start) {
            // System clock goes back in time
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            // System clock hasn't ticked over yet
            System.out.println("Time stood still!");
        } else {
            // System clock moving forward
            System.out.println("Ok, time still moving forward");
        }

    }

    Date getDateSnapshot() { return new Date(); }

    /**
     * Unconditionally throws a RuntimeException caused by the Failed exception.
     */
    void simulateFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same clock check; with a coarse clock both later readings can equal start, which reports
     * that time stood still.
     */
    void testTimeProgress() {
        long start = System.currentTimeMillis();

        if (System.currentTimeMillis() < start) {
            // System clock goes back in time
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            // System clock hasn't ticked over yet
            System.out.println("Time stood still!");
        } else {
            // System clock moving forward
            System.out.println("Ok, time still moving forward");
        }

    }

    /**
     * Another copy of the clock comparison, with no shared state.
     */
    void assessClockDrift() {
        long start = System.currentTimeMillis();

        if (System.currentTimeMillis() < start) {
            // System clock goes back in time
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            // System clock hasn't ticked over yet
            System.out.println("Time stood still!");
        } else {
            // System clock moving forward
            System.out.println("Ok, time still moving forward");
        }

    }

    Date getCurrentTime() { return new Date(); }

    /**
     * Always throws the wrapped Failed exception.
     */
    void rethrowAsRuntime() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Counts i from 0 to 9 with an empty body; it returns nothing and changes no state, and each
     * loop method below does exactly the same.
     */
    void repeatNothing() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void spinCycle() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void spinRounds() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void pauseLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void waitTenCycles() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void burnCycles() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void stallLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void tickLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void loopNoOp() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void emptyTenLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void countToTen() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void idleTenTimes() {
        for (int i = 0; i < 10; i++) {
        }
    }
}
