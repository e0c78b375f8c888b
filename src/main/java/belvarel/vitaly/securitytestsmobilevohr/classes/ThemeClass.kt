/*
 * Theme record whose toString returns only its name.
 */
package belvarel.vitaly.securitytestsmobilevohr.classes

class ThemeClass {
    var id: Int = 0
    var num: Int = 0
    var guid = ""
    var name = ""
    var questionNum = 0

    override fun toString(): String {
        return name
    }
}
