/*
 * Holds a routine's name, creation date and image as mutable strings.
 */
package com.brivolor.brivolor.models

class RoutineDayNamesBrivolorRoutinesModel(var routineName: String,
                                         var createDate: String,
                                         var routineImage: String
){
}
