/*
 * Serializable count and accept pair; plus adds both fields and ++ raises both by one, each
 * returning a new instance.
 */
package belvarel.vitaly.securitytestsmobilevohr.classes

import java.io.Serializable

data class StatisticClass(var count: Int,
						  var accept: Int) : Serializable
{
	operator fun plus(other: StatisticClass): StatisticClass
	{
		return StatisticClass(this.count + other.count, this.accept + other.accept)
	}
	operator fun inc(): StatisticClass
	{
		return StatisticClass(this.count + 1, this.accept + 1)
	}
}
