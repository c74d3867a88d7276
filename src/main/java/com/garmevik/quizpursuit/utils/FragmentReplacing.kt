/*
 * Wraps fragment transactions that replace a container's content and record the change on the back
 * stack. The container is either the main frame_container or a layout id the caller passes. One
 * variant empties the back stack before committing.
 */
package com.garmevik.quizpursuit.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.garmevik.quizpursuit.R

object FragmentReplacing {

    fun attachFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.frame_container, fragment)
        // A null entry name means entries cannot be popped by name, only by position or wholesale.
        transaction.addToBackStack(null)
        transaction.commit()
    }

    fun attachTabFragment(fragmentManager: FragmentManager, fragment: Fragment,layout:Int) {
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(layout, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    // Clears the whole back stack before committing the new fragment
    fun attachOneFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.frame_container, fragment)
        transaction.addToBackStack(null);
        // Pops synchronously before commit, so the new transaction is recorded after the stack has
        // been emptied rather than removed with it.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        transaction.commit()
    }

}
