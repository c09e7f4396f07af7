package helper

/** Text shown to the user in masked or shortened form. */
object TextFormatter {

    object AccountMasker {
        /**
         * Masks the middle of an account name: "13812345678" gives "138****5678"; names of 3 to 6
         * characters keep only their first and last character; shorter ones stay as they are.
         */
        @JvmStatic
        fun mask(account: String?): String {
            if (account == null) return ""
            val n = account.length
            return when {
                n >= 7 -> account.substring(0, 3) + "****" + account.substring(n - 4)
                n >= 3 -> account.first() + "*".repeat(n - 2) + account.last()
                else -> account
            }
        }
    }
}
