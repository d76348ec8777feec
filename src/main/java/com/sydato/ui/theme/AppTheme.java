package com.sydato.ui.theme;

import com.sydato.persistence.BaseAppTheme;

/** A space's theme as the screens use it: a colour for each ThemeColor. */
public class AppTheme extends BaseAppTheme {
}
