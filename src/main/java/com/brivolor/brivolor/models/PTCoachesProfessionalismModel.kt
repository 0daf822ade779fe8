/*
 * Pairs a coach ID with that coach's professionalism text, both stored unchanged.
 */
package com.brivolor.brivolor.models

class PTCoachesProfessionalismModel(var coachId:String,var coachProfessionalism:String)
{
    init
    {
        this.coachId = coachId
        this.coachProfessionalism = coachProfessionalism
    }
}
