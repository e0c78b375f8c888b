package belvarel.vitaly.securitytestsmobilevohr.classes

import androidx.annotation.DrawableRes

/**
 * Пункт главного (навигационного) меню.
 * number - номер пункта, по которому MainActivity выбирает действие (положительные - разделы,
 * отрицательные - сервисные пункты, 0 - заголовок группы без действия),
 * name - текст пункта, icon - id иконки (0 - без иконки), isTitle - заголовок группы пунктов.
 */
class NavigationClass(
	val number: Int,
	val name: String,
	@DrawableRes val icon: Int = 0,
	val isTitle: Boolean = false
)
