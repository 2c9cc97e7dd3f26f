/*
 * Formats throwables and data into "##"-separated strings and sends each as an event through
 * StatisticsReporter.commitEvent, tagged with a fixed version string. reportException renders a
 * throwable through stackTraceToString, which walks the cause chain in printCauseChain and uses
 * countCommonFrames to shorten frames shared with the enclosing trace. reportData builds a fixed
 * summary plus any non-null extra values and picks the event name from the module number. Every
 * commit is wrapped so that any Throwable raised while reporting is swallowed.
 */
package com.taobao.securityjni.c;

import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ErrorReporter {

    /**
     * Assigned once in the static initializer and passed as the last value of every committed
     * event.
     */
    private static final String version;
    private static boolean initialized = false;

    static {
        // Device description; built but not used further.
        StringBuilder buffer = new StringBuilder();
        buffer.append("ID: " + Build.ID + " ; ");
        buffer.append("DISPLAY: " + Build.DISPLAY + " ; ");
        buffer.append("PRODUCT: " + Build.PRODUCT + " ; ");
        buffer.append("TAGS: " + Build.TAGS + " ; ");
        buffer.append("VERSION.SDK: " + Build.VERSION.SDK + " ; ");
        buffer.append("VERSION.RELEASE: " + Build.VERSION.RELEASE + " ; ");
        buffer.append("MODEL: " + Build.MODEL + " ; ");
        buffer.append("DEVICE: " + Build.DEVICE + " ; ");
        buffer.append("BRAND: " + Build.BRAND + " ; ");
        buffer.append("BOARD: " + Build.BOARD + " ; ");

        // Build.VERSION.SDK is a string, so it is parsed here; CPU_ABI and MANUFACTURER are
        // appended only when the parsed level is 4 or higher, and a non-numeric value would throw
        // NumberFormatException during class initialisation.
        if (Integer.valueOf("" + Build.VERSION.SDK).intValue() >= 4) {
            buffer.append("CPU_ABI: " + Build.CPU_ABI + " ; ");
            buffer.append("MANUFACTURER: " + Build.MANUFACTURER + " ; ");
        }

        version = "1.0.7";

    }

    /**
     * A null throwable sends nothing; Error subclasses get a different prefix and text from every
     * other throwable.
     */
    public static void reportException(String functionName, Throwable e) {
        if (e != null) {
            if (e instanceof Error) {
                Error error = (Error) e;
                String trace = stackTraceToString(error);
                String value1 = error.getClass().getName() + ": ";
                value1 = value1 + "check libxx.so for reason##";
                value1 = value1 + trace;
                // The prefix is added last so that it leads, giving for example
                // "---Serious-Error---##java.lang.OutOfMemoryError: check libxx.so for reason##"
                // followed by the trace.
                value1 = "---Serious-Error---##" + value1;

                try {
                    StatisticsReporter.commitEvent("SecurityException", functionName, value1, version);
                } catch (Throwable ignored) {
                }
            } else {
                Exception exception = (Exception) e;
                String trace = stackTraceToString(exception);
                // Unlike the Error branch, the class name is followed directly by "##" with no
                // extra hint text.
                String value1 = exception.getClass().getName() + "##";
                value1 = value1 + trace;
                value1 = "---Serious-Exception---##" + value1;

                try {
                    StatisticsReporter.commitEvent("SecurityException", functionName, value1, version);
                } catch (Throwable ignored) {
                }
            }
        }

    }

    public static void reportData(int module, String modulePoint, String value1, String value2, String value3, String... values) {
        StringBuilder buf = new StringBuilder();
        buf.append("MainData: [");
        buf.append("null");
        buf.append("]");
        buf.append("SecurityData: [");
        buf.append("null");
        buf.append("]");
        buf.append("Certificate: [");
        buf.append("null");
        buf.append("]");
        // A null or empty varargs array omits the ExtraData section, and null entries are skipped,
        // so values {"a", null, "b"} yield "ExtraData: {[a];[b];}".
        if (values != null && values.length > 0) {
            buf.append("ExtraData: {");

            for (int i = 0; i < values.length; i++) {
                if (values[i] != null) {
                    buf.append("[" + values[i] + "];");
                }
            }

            buf.append("}");
        }

        value1 = buf.toString();
        // Module 0 maps to SecurityAllData, 1 to SecurityRightData, 2 to SecurityErrorData, and
        // any other value, negatives included, to SecurityLoginData.
        if (module == 0) {
            try {
                StatisticsReporter.commitEvent("SecurityAllData", modulePoint, value1, version);
            } catch (Throwable ignored) {
            }
        } else if (module == 1) {
            try {
                StatisticsReporter.commitEvent("SecurityRightData", modulePoint, value1, version);
            } catch (Throwable ignored) {
            }
        } else if (module == 2) {
            try {
                StatisticsReporter.commitEvent("SecurityErrorData", modulePoint, value1, version);
            } catch (Throwable ignored) {
            }
        } else {
            try {
                StatisticsReporter.commitEvent("SecurityLoginData", modulePoint, value1, version);
            } catch (Throwable ignored) {
            }
        }

    }

    /**
     * Returns a literal message for null; otherwise the full "##"-separated trace including all
     * causes.
     */
    private static String stackTraceToString(Throwable exception) {
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        if (exception != null) {
            printCauseChain(printer, exception);
            return writer.toString();
        } else {
            return "Throwable is null!!";
        }
    }

    /**
     * Prints the throwable and its frames, each followed by "##"; parent always holds the trace
     * just printed, so each cause is compared with its immediate enclosing throwable.
     */
    private static void printCauseChain(PrintWriter printer, Throwable exception) {
        printer.print(exception.toString());
        printer.print("##");
        StackTraceElement[] whole = exception.getStackTrace();
        StackTraceElement[] parent = whole;
        StackTraceElement[] frames = whole;
        int i = frames.length;

        for (int count = 0; count < i; ++count) {
            StackTraceElement frame = frames[count];
            printer.print("at " + frame);
            printer.print("##");
        }

        Throwable cause = exception.getCause();

        while (cause != null) {
            printer.print("Caused by: ");
            printer.print(cause);
            printer.print("##");
            StackTraceElement[] causeStackTraceElement = cause.getStackTrace();
            frames = causeStackTraceElement;
            // frames shared with the enclosing trace are summarised as "... n more"
            i = countCommonFrames(causeStackTraceElement, parent);

            int count;
            // Only the leading frames not shared with the parent are printed: a cause with 5
            // frames and 3 in common prints 2 frames, then "... 3 more".
            for (count = 0; count < frames.length - i; ++count) {
                printer.print("at " + frames[count]);
                printer.print("##");
            }

            if (i > 0) {
                printer.print("... " + i + " more");
                printer.print("##");
            }

            // Advancing parent means the next cause is compared against this cause, not against
            // the top-level trace.
            parent = causeStackTraceElement;
            cause = cause.getCause();
        }
    }

    private static int countCommonFrames(StackTraceElement[] child, StackTraceElement[] parent) {
        int count = 0;
        int i = parent.length;

        // Walks both arrays backwards from their ends and counts while frames are equal, stopping
        // at the first mismatch or when either array runs out; child [a,b,x,y] and parent [c,x,y]
        // give 2.
        for (int j = child.length; --j >= 0 && --i >= 0 && parent[i].equals(child[j]); ++count) {
        }

        return count;
    }
}
