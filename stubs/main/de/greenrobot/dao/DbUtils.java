package de.greenrobot.dao;

import java.io.IOException;

/**
 * Stand-in for the DbUtils of the greenDAO fork the app was built on (not served): the fork reports
 * failures to (de)serialize stored objects to one listener, registered here.
 */
public class DbUtils {
    static ExceptionListener exceptionListener;

    public interface ExceptionListener {
        void onSerializationError(IOException ioException);

        void onDeserializationError(ClassNotFoundException cnfException);

        void onDeserializationError(IOException ioException);

        void onDeserializationError(Exception anyException);
    }

    public static void setExceptionListener(ExceptionListener listener) {
        exceptionListener = listener;
    }
}
