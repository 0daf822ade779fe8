package com.brivolor.brivolor.models

/**
 * Same fields as RoutineDayBrivolorRoutinesModel without RoutineImage. numberOfExercises is text
 * here too.
 */
class RoutineDayUserRoutinesModel(var routineName:String,
                                  var createDate:String,
                                  var numberOfExercises:String
                                  ) {
}
