/*
 * Calls the activity's updateAdapter on every boolean event and ignores the output value it
 * receives.
 */
package belvarel.vitaly.securitytestsmobilevohr.activities

import belvarel.vitaly.securitytestsmobilevohr.listeners.OnBooleanListeners

class NotesItemClickNoteListener(private val activity: NotesActivity) : OnBooleanListeners{
    override fun onBooleanEvent(output: Boolean) {
        activity.updateAdapter()
    }
}
