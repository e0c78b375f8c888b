package belvarel.vitaly.securitytestsmobilevohr.enums

/**
 * Фрагмент главного экрана, enumTag - его тег в менеджере фрагментов
 */
enum class MainFragmentEnum(val enumTag: String) {
    HOME("HOME_FRAGMENT_TAG"),
    DOCS("DOCS_FRAGMENT_TAG"),
    STATISTIC("STATISTIC_FRAGMENT_TAG")
}
