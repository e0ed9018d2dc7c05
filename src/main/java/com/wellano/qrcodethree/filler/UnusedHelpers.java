/*
 * Holds small standalone helpers that share no state and never call one another. The static
 * methods print a greeting. The instance methods return the current time, run a fixed-count loop
 * with an empty body, throw a wrapped exception, or compare readings of the wall clock and print
 * which way it moved. No method reads its parameters, and the class has no fields, so each call is
 * independent and calls can come in any order.
 */
package com.wellano.qrcodethree.filler;

import java.util.Date;

public class UnusedHelpers {
    /**
     * The args array is never read, so null, an empty array and a full array all behave the same.
     * Each printHello method writes the same single line to standard output.
     */
    public static void printHelloOne(String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloTwo(String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloThree(String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloFour(String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloFive(String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloSix(String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloSeven(String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloEight(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Like the other printHello methods this is static, so it needs no instance; every other
     * method in the class is an instance method.
     */
    public static void printHelloNine(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Each currentDate method builds a new Date from the current time in milliseconds. Two calls
     * therefore return distinct objects whose times may be equal or may differ by a few
     * milliseconds.
     */
    Date currentDateOne() {
        return new Date();
    }

    Date currentDateTwo() {
        return new Date();
    }

    Date currentDateThree() {
        return new Date();
    }

    Date currentDateFour() {
        return new Date();
    }

    Date currentDateFive() {
        return new Date();
    }

    Date currentDateSix() {
        return new Date();
    }

    Date currentDateSeven() {
        return new Date();
    }

    Date currentDateEight() {
        return new Date();
    }

    Date currentDateNine() {
        return new Date();
    }

    Date currentDateTen() {
        return new Date();
    }

    Date currentDateEleven() {
        return new Date();
    }

    Date currentDateTwelve() {
        return new Date();
    }

    /**
     * Like the other currentDate methods this has package access, so only code in the same package
     * can call it.
     */
    Date currentDateThirteen() {
        return new Date();
    }

    Date currentDateFourteen() {
        return new Date();
    }

    /**
     * Runs exactly ten iterations, with i going from 0 to 9, and does nothing in the body. The
     * counter is local, so the only effect is the time the loop takes.
     */
    void spinLoopOne() {
        for (int i = 0; i < (10); i++) {
        }
    }

    void spinLoopTwo() {
        for (int i = 0; i < (10); i++) {
        }
    }

    void spinLoopThree() {
        for (int i = 0; i < (10); i++) {
        }
    }

    void spinLoopFour() {
        for (int i = 0; i < (10); i++) {
        }
    }

    /**
     * The bound is a constant 10 and nothing else is read, so every call does the same work and
     * returns nothing.
     */
    void spinLoopFive() {
        for (int i = 0; i < (10); i++) {
        }
    }

    /**
     * The checked exception is created and caught in the same method and then rethrown wrapped in
     * a RuntimeException, so callers need no throws clause. Calling getCause on what they catch
     * returns the inner exception with the message "Failed".
     */
    void throwWrappedFailureOne() {
        try {
            // Every call reaches this throw, so no path through any throwWrappedFailure method
            // returns normally.
            throw new Exception("Failed");
        }
        catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    void throwWrappedFailureTwo() {
        try {
            throw new Exception("Failed");
        }
        catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    void throwWrappedFailureThree() {
        try {
            throw new Exception("Failed");
        }
        catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    void throwWrappedFailureFour() {
        try {
            throw new Exception("Failed");
        }
        catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    void throwWrappedFailureFive() {
        try {
            throw new Exception("Failed");
        }
        catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    void throwWrappedFailureSix() {
        try {
            throw new Exception("Failed");
        }
        catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    void throwWrappedFailureSeven() {
        try {
            throw new Exception("Failed");
        }
        catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    void throwWrappedFailureEight() {
        try {
            throw new Exception("Failed");
        }
        catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    void throwWrappedFailureNine() {
        try {
            throw new Exception("Failed");
        }
        catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    void throwWrappedFailureTen() {
        try {
            throw new Exception("Failed");
        }
        catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    void throwWrappedFailureEleven() {
        try {
            throw new Exception("Failed");
        }
        catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Behaves exactly like the other eleven throwWrappedFailure methods: each call creates and
     * throws a fresh RuntimeException.
     */
    void throwWrappedFailureTwelve() {
        try {
            throw new Exception("Failed");
        }
        catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * This reading is the reference point for both comparisons below.
     */
    void checkClockMonotonicOne() {
        long start = System.currentTimeMillis();

        // Each test takes its own fresh reading, so up to three separate clock reads decide the
        // message. For example, if start is 1000 and the first test reads 1000, the first branch
        // is skipped. If the equality test then reads 1001, the last branch prints instead of
        // "Time stood still!". The first branch can only run if the system clock is set back
        // between reads, because currentTimeMillis follows the wall clock.
        if (System.currentTimeMillis() < start) {
            // Time warped backwards!!
            System.out.println("Time travelling, woo hoo!");
        }
        else if (System.currentTimeMillis() == start) {
            // Time must have stopped!!!
            System.out.println("Time stood still!");
        }
        else {
            // Time IS moving forward.
            System.out.println("Ok, time still moving forward");
        }
    }

    void checkClockMonotonicTwo() {
        long start = System.currentTimeMillis();

        if (System.currentTimeMillis() < start) {
            // Time warped backwards!!
            System.out.println("Time travelling, woo hoo!");
        }
        else if (System.currentTimeMillis() == start) {
            // Time must have stopped!!!
            System.out.println("Time stood still!");
        }
        else {
            // Time IS moving forward.
            System.out.println("Ok, time still moving forward");
        }
    }

    void checkClockMonotonicThree() {
        long start = System.currentTimeMillis();

        if (System.currentTimeMillis() < start) {
            // Time warped backwards!!
            System.out.println("Time travelling, woo hoo!");
        }
        else if (System.currentTimeMillis() == start) {
            // Time must have stopped!!!
            System.out.println("Time stood still!");
        }
        else {
            // Time IS moving forward.
            System.out.println("Ok, time still moving forward");
        }
    }

    void checkClockMonotonicFour() {
        long start = System.currentTimeMillis();

        if (System.currentTimeMillis() < start) {
            // Time warped backwards!!
            System.out.println("Time travelling, woo hoo!");
        }
        else if (System.currentTimeMillis() == start) {
            // Time must have stopped!!!
            System.out.println("Time stood still!");
        }
        else {
            // Time IS moving forward.
            System.out.println("Ok, time still moving forward");
        }
    }

    void checkClockMonotonicFive() {
        long start = System.currentTimeMillis();

        if (System.currentTimeMillis() < start) {
            // Time warped backwards!!
            System.out.println("Time travelling, woo hoo!");
        }
        else if (System.currentTimeMillis() == start) {
            // Time must have stopped!!!
            System.out.println("Time stood still!");
        }
        else {
            // Time IS moving forward.
            System.out.println("Ok, time still moving forward");
        }
    }

    void checkClockMonotonicSix() {
        long start = System.currentTimeMillis();

        if (System.currentTimeMillis() < start) {
            // Time warped backwards!!
            System.out.println("Time travelling, woo hoo!");
        }
        else if (System.currentTimeMillis() == start) {
            // Time must have stopped!!!
            System.out.println("Time stood still!");
        }
        else {
            // Time IS moving forward.
            System.out.println("Ok, time still moving forward");
        }
    }

    void checkClockMonotonicSeven() {
        long start = System.currentTimeMillis();

        if (System.currentTimeMillis() < start) {
            // Time warped backwards!!
            System.out.println("Time travelling, woo hoo!");
        }
        else if (System.currentTimeMillis() == start) {
            // Time must have stopped!!!
            System.out.println("Time stood still!");
        }
        else {
            // Time IS moving forward.
            System.out.println("Ok, time still moving forward");
        }
    }

    void checkClockMonotonicEight() {
        long start = System.currentTimeMillis();

        if (System.currentTimeMillis() < start) {
            // Time warped backwards!!
            System.out.println("Time travelling, woo hoo!");
        }
        else if (System.currentTimeMillis() == start) {
            // Time must have stopped!!!
            System.out.println("Time stood still!");
        }
        else {
            // Time IS moving forward.
            System.out.println("Ok, time still moving forward");
        }
    }

    void checkClockMonotonicNine() {
        long start = System.currentTimeMillis();

        if (System.currentTimeMillis() < start) {
            // Time warped backwards!!
            System.out.println("Time travelling, woo hoo!");
        }
        else if (System.currentTimeMillis() == start) {
            // Time must have stopped!!!
            System.out.println("Time stood still!");
        }
        else {
            // Time IS moving forward.
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Uses the same three-reading comparison as the other nine clock checks, and each call prints
     * exactly one of the three messages.
     */
    void checkClockMonotonicTen() {
        long start = System.currentTimeMillis();

        if (System.currentTimeMillis() < start) {
            // Time warped backwards!!
            System.out.println("Time travelling, woo hoo!");
        }
        else if (System.currentTimeMillis() == start) {
            // Time must have stopped!!!
            System.out.println("Time stood still!");
        }
        else {
            // Time IS moving forward.
            System.out.println("Ok, time still moving forward");
        }
    }
}
