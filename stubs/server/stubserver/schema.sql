-- Stands in for the app's backend server: the tables of the stand-in server (H2, in memory).

-- catalogue
CREATE TABLE muscles (MuscleID INT PRIMARY KEY, MuscleName VARCHAR(60));
CREATE TABLE exercise_groups (ExerciseGroupID INT PRIMARY KEY, exerciseGroup VARCHAR(60));
CREATE TABLE exercises (ExerciseNamesID INT PRIMARY KEY, CoachID INT, ExerciseName VARCHAR(80),
  ExerciseInformation VARCHAR(400), ExerciseImage VARCHAR(80), isPremium VARCHAR(1), ExerciseType VARCHAR(1));
CREATE TABLE exercise_muscles (ExerciseToMuscleID INT PRIMARY KEY, ExerciseID INT, MuscleID INT);
CREATE TABLE exercise_group_links (ExerciseGroupToExerciseNameID INT PRIMARY KEY, ExerciseID INT, exerciseGroupID INT);
-- ready-made routines, one row per exercise round
CREATE TABLE brivolor_routines (RoutineName VARCHAR(80), trainingOrder INT, ExerciseID INT, ExerciseRepetition VARCHAR(10),
  ExerciseDuration VARCHAR(10), ExerciseRound INT, groupNumber INT, createdDate VARCHAR(20), RoutineImage VARCHAR(80));
CREATE TABLE app_version (BrivolorVersionNumber VARCHAR(10), requriedLogOut VARCHAR(5), ForceToUpdate VARCHAR(5));
CREATE TABLE campaigns (PremiumCampaignID INT PRIMARY KEY, CampaignDiscount VARCHAR(10), PrirceBeforeDiscount VARCHAR(10),
  PrirceAfterDiscount VARCHAR(10), CampaignImage VARCHAR(80), numberOfWeek VARCHAR(5));
CREATE TABLE campaign_features (PremiumCampaignID INT, CampaignFeatures VARCHAR(120));

-- users and what they send
CREATE TABLE users (userID INT AUTO_INCREMENT PRIMARY KEY, userEmail VARCHAR(120) UNIQUE, userMobileRegId VARCHAR(400) DEFAULT '',
  userFirstName VARCHAR(80) DEFAULT '', userLastName VARCHAR(80) DEFAULT '', userPhoneNumber VARCHAR(40) DEFAULT '',
  UserFacebookName VARCHAR(80) DEFAULT '', userGender VARCHAR(5) DEFAULT '', UserCity VARCHAR(80) DEFAULT '',
  userAge VARCHAR(20) DEFAULT '', userShareInformation VARCHAR(10) DEFAULT '', pushNotification VARCHAR(10) DEFAULT '',
  metric VARCHAR(10) DEFAULT '', userImage VARCHAR(400) DEFAULT '');
CREATE TABLE user_images (name VARCHAR(200) PRIMARY KEY, data BLOB);
CREATE TABLE body_measurements (UserID INT PRIMARY KEY, UserHeight VARCHAR(20), UserWeight VARCHAR(20), UseFatPercentage VARCHAR(20),
  fatCategorization VARCHAR(60), userFatMass VARCHAR(20), userLeanMass VARCHAR(20), UserUpperArm VARCHAR(20), UserWaist VARCHAR(20),
  UserHips VARCHAR(20), UserChest VARCHAR(20), UserThigh VARCHAR(20), UserCalf VARCHAR(20), UserNeck VARCHAR(20));
CREATE TABLE exercise_history (UserId INT, ExerciseID INT, ExersiceName VARCHAR(80), ExerciseWeight VARCHAR(20),
  ExerciseRepetition VARCHAR(20), ExerciseDuration VARCHAR(20), ExerciseType VARCHAR(5), ExerciseTime VARCHAR(20),
  ExerciseFeedBack VARCHAR(200), ExerciseComment VARCHAR(400), ExerciseRound VARCHAR(5), trainingOrder VARCHAR(5),
  ExerciseDate VARCHAR(30), groupNumber VARCHAR(10), TrainingTime VARCHAR(20));
CREATE TABLE user_routines (RoutineName VARCHAR(80), userID INT, trainingOrder VARCHAR(5), ExerciseID VARCHAR(10),
  ExerciseName VARCHAR(80), ExerciseRepetition VARCHAR(20), ExerciseDuration VARCHAR(20), ExerciseType VARCHAR(5),
  ExerciseRound VARCHAR(5), groupNumber VARCHAR(10), ExerciseImage VARCHAR(80), createdDate VARCHAR(30));
CREATE TABLE not_found_reports (UserID VARCHAR(20), MuscleName VARCHAR(80), GroupName VARCHAR(80));
CREATE TABLE exception_reports (Exception VARCHAR(4000), Page VARCHAR(80), userID VARCHAR(20), Function VARCHAR(80),
  reportedAt TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE coach_notifications (id INT AUTO_INCREMENT PRIMARY KEY, coachID VARCHAR(400), title VARCHAR(400), body VARCHAR(1000));

-- coaches and what they sell
CREATE TABLE coaches (CoachID INT PRIMARY KEY, coachFirstName VARCHAR(60), coachLastName VARCHAR(60), coachPhoneNumber VARCHAR(40),
  coachEmail VARCHAR(120), Nickname VARCHAR(60), FacebookName VARCHAR(80), coachImage VARCHAR(200), coachGender VARCHAR(1),
  coachLocation VARCHAR(80), MonthlyPTPrice INT, yearsOfExperice INT, coachMobileRegId VARCHAR(400));
CREATE TABLE coach_professionalism (CoachID INT, coachProfessionalism VARCHAR(80));
CREATE TABLE coach_certificates (CoachID INT, Certificates VARCHAR(200));
CREATE TABLE coach_ratings (coachId INT, userId INT, comments VARCHAR(1000), rating DOUBLE, PRIMARY KEY (coachId, userId));
CREATE TABLE trainings (TrainingForSaleID INT PRIMARY KEY, TrainingForSaleName VARCHAR(80), TrainingForSalePrice DECIMAL(8,2),
  TrainingForSaleObjectives VARCHAR(400), TrainingForSaleDurationInWeeks INT, TrainingForSaleImages VARCHAR(80),
  TrainingCategoriesName VARCHAR(60), CoachID INT, TrainingForSaleLevel VARCHAR(30));
CREATE TABLE training_ratings (TrainingScheduleId INT, userId INT, Comments VARCHAR(1000), Rating DOUBLE,
  PRIMARY KEY (TrainingScheduleId, userId));
-- weekly plans: Kind 'T' = training for sale (OwnerID = TrainingForSaleID), 'M' = a coach's monthly plan (OwnerID = CoachID);
-- one row per exercise round (set)
CREATE TABLE plans (Kind CHAR(1), OwnerID INT, WeekNumber INT, DayName VARCHAR(20), DayOrder INT, TrainingOrder INT,
  Round INT, ExerciseID INT, Repitition VARCHAR(10), Duration VARCHAR(10));
-- what users played of those plans
CREATE TABLE plan_log (Kind CHAR(1), OwnerID INT, UserID INT, WeekNumber INT, DayName VARCHAR(20), DayOrder INT,
  TrainingOrder INT, Round INT, ExerciseID INT, ExerciseName VARCHAR(80), Weight VARCHAR(20), Repitition VARCHAR(20),
  Duration VARCHAR(20), ExerciseType VARCHAR(5), Feedback VARCHAR(200), Comment VARCHAR(400), ExerciseTime VARCHAR(20),
  groupNumber VARCHAR(10), ExerciseDate VARCHAR(30), TrainingTime VARCHAR(20));
CREATE TABLE purchases (UserID INT, CoachID INT, TrainingForSaleID INT, PaymentAmount VARCHAR(20), PaymentCurrency VARCHAR(10),
  metadataId VARCHAR(200), PayPalId VARCHAR(200), purchasedAt TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE subscriptions (PaymentPlanMonthlySubscriptionID INT AUTO_INCREMENT PRIMARY KEY, UserID INT, CoachID INT,
  MonthlySubscriptionAmount VARCHAR(20), MonthlySubscriptionCurrency VARCHAR(10), MonthlySubscriptionStartDate DATE,
  MonthlySubscriptionEndDate DATE, MonthlySubscriptionDuration VARCHAR(5), UserObjective VARCHAR(1000),
  metadataId VARCHAR(200) DEFAULT '', payPalId VARCHAR(200) DEFAULT '', MonthlySubscriptionIsActive VARCHAR(1) DEFAULT '1');
