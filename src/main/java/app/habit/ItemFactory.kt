/*
 * Builds a default Template with a generated name and the fixed label 习惯.
 */
package app.habit

import app.card.model.Template
import app.media.TemplateHelper

class ItemFactory {

    fun createDefault()= Template(TemplateHelper.createTemplateName(), "习惯")
}
