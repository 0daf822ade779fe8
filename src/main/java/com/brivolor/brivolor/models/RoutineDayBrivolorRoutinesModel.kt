/*
 * Holds a routine's name, creation date, exercise count and image as mutable strings.
 */
package com.brivolor.brivolor.models

class RoutineDayBrivolorRoutinesModel(var routineName:String,
                                    var createDate:String,
                                    var numberOfExercises:String,
                                    var routineImage:String)
