/*
 * Declares the Explore page as HomePage with 1, "explore" and R.id.explore.
 */
package com.sydato.android.home.util

import com.sydato.android.R

class ExplorePage : HomePage(1, "explore", R.id.explore)
