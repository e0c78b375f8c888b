package belvarel.vitaly.securitytestsmobilevohr.classes

import java.io.Serializable

/**
 * Документ или ссылка вопроса на пункт документа.
 * name - название документа, link - для списка документов имя файла без .html в assets/docs/,
 * для ссылки вопроса (getLinkById) - адрес документа для Intent.ACTION_VIEW, его открывает DocumentActivity,
 * linkName - пункт (статья) документа, на который ссылается вопрос; пустой у списка документов.
 */
class DocClass(
	var name: String = "",
	var link: String = "",
	var linkName: String = ""
) : Serializable
