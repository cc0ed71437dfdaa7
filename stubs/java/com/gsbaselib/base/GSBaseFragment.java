/*
 * Stand-in for the maker's base library com.gsbaselib (not served): GSBaseFragment, the common
 * Fragment base of the homework modules' pages.
 */
package com.gsbaselib.base;

import androidx.fragment.app.Fragment;

public class GSBaseFragment extends Fragment {
}
