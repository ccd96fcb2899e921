package shop.sstm.platform.data.session

/** The user's theme choice: fixed light, fixed dark, or following the system. */
enum class ThemeMode { LIGHT, DARK, SYSTEM }
