/*
 * Holds one quiz category level with its icon, color, fact text and display time. The full
 * constructor copies each argument into its field, while the empty one leaves the string fields
 * null and both numbers at 0.
 */
package com.garmevik.quizpursuit.models

class Level {

    var category_icon: String? = null
    var name: String? = null
    var user_level:Int=0
    var category_id: Int=0
    var category_color: String? = null
    var fact_text: String? = null
    var display_time: Int = 0

    constructor(category_icon: String, name: String, user_level: Int, category_id: Int, category_color: String,
                fact_text : String,
                display_time : Int) {
        this.user_level=user_level
        this.name=name
        this.category_icon=category_icon
        this.category_id=category_id
        this.category_color=category_color
        this.fact_text=fact_text
        this.display_time=display_time
    }

    constructor()
}
