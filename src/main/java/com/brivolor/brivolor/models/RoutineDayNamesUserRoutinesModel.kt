/*
 * Holds a routine's name and creation date as mutable strings.
 */
package com.brivolor.brivolor.models

class RoutineDayNamesUserRoutinesModel(var routineName: String,
                                       var createDate: String
){
}
