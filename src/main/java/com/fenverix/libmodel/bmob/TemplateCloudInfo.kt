/*
 * Pairs a TemplateCloud with a mutable download state and progress, which start at State.INIT and
 * 0.
 */
package com.fenverix.libmodel.bmob

data class TemplateCloudInfo(
    val templateCloud: TemplateCloud = TemplateCloud(),
    var downloadState: State = State.INIT,
    var progress: Int = 0
)
