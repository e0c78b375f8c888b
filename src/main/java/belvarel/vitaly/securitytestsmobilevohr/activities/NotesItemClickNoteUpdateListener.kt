/*
 * Each empty event it receives triggers updateAdapter on the NotesActivity passed to its
 * constructor.
 */
package belvarel.vitaly.securitytestsmobilevohr.activities

import belvarel.vitaly.securitytestsmobilevohr.listeners.OnEmptyListener

class NotesItemClickNoteUpdateListener(private val activity: NotesActivity) : OnEmptyListener{
    override fun onEmptyEvent() {
        activity.updateAdapter()
    }
}
