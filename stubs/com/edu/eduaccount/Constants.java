// Stand-in for the constants of the maker's account SDK (com.edu.eduaccount), which no registry
// serves. Only what its callers use.
package com.edu.eduaccount;

/** Constants of the account SDK. */
public final class Constants {
    private Constants() {
    }

    /** Error codes of EduAccountLoginResult. */
    public static final class EDUACCOUNT_ERROR_CODE {
        public static final int SUCCESS = 0;

        private EDUACCOUNT_ERROR_CODE() {
        }
    }
}
