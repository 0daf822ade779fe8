-- Stands in for the app's backend server: a small seed for the stand-in server's tables.
-- ExerciseType '1' = counted in repetitions, '0' = timed (durations are "m:s"); isPremium '1' = premium.

INSERT INTO muscles VALUES (1, 'Chest'), (2, 'Back'), (3, 'Thighs'), (4, 'Core');
-- group names are those the app's group spinners list
INSERT INTO exercise_groups VALUES (1, 'Bodyweight'), (2, 'Barbell'), (3, 'Machine/Others');
INSERT INTO exercises VALUES
 (1, 0, 'Push Up', 'Keep the body straight and lower the chest to the floor.', 'push_up.png', '0', '1'),
 (2, 0, 'Bench Press', 'Lower the bar to the chest and press it up.', 'bench_press.png', '0', '1'),
 (3, 0, 'Plank', 'Hold the body straight on the forearms.', 'plank.png', '0', '0'),
 (4, 0, 'Squat', 'Sit back and down, then stand up.', 'squat.png', '0', '1'),
 (5, 0, 'Pull Up', 'Pull the chin over the bar.', 'pull_up.png', '1', '1'),
 (6, 0, 'Wall Sit', 'Sit against a wall with the knees at right angles.', 'wall_sit.png', '1', '0'),
 (7, 0, 'Leg Press', 'Push the platform away with both feet.', 'leg_press.png', '1', '1');
-- one muscle each: the app's history queries give one row per linked muscle
INSERT INTO exercise_muscles VALUES (1, 1, 1), (2, 2, 1), (3, 3, 4), (4, 4, 3), (5, 5, 2), (6, 6, 3), (7, 7, 3);
INSERT INTO exercise_group_links VALUES (1, 1, 1), (2, 2, 2), (3, 3, 1), (4, 4, 1), (5, 4, 2), (6, 5, 1), (7, 6, 1), (8, 7, 3);

INSERT INTO brivolor_routines VALUES
 ('Full Body Starter', 1, 1, '10', '0:00', 1, 1, '2024-01-01', 'full_body.png'),
 ('Full Body Starter', 1, 1, '10', '0:00', 2, 1, '2024-01-01', 'full_body.png'),
 ('Full Body Starter', 1, 1, '10', '0:00', 3, 1, '2024-01-01', 'full_body.png'),
 ('Full Body Starter', 2, 4, '12', '0:00', 1, 2, '2024-01-01', 'full_body.png'),
 ('Full Body Starter', 2, 4, '12', '0:00', 2, 2, '2024-01-01', 'full_body.png'),
 ('Full Body Starter', 3, 3, '0', '0:30', 1, 3, '2024-01-01', 'full_body.png'),
 ('Full Body Starter', 3, 3, '0', '0:30', 2, 3, '2024-01-01', 'full_body.png'),
 ('Core Blast', 1, 3, '0', '0:45', 1, 1, '2024-01-01', 'core_blast.png'),
 ('Core Blast', 1, 3, '0', '0:45', 2, 1, '2024-01-01', 'core_blast.png'),
 ('Core Blast', 2, 1, '8', '0:00', 1, 2, '2024-01-01', 'core_blast.png'),
 ('Core Blast', 2, 1, '8', '0:00', 2, 2, '2024-01-01', 'core_blast.png');

-- equals android:versionCode in the manifest
INSERT INTO app_version VALUES ('1', 'false', 'false');

INSERT INTO campaigns VALUES (1, '30', '9.99', '6.99', 'premium_month.png', '4'), (2, '50', '39.99', '19.99', 'premium_quarter.png', '12');
INSERT INTO campaign_features VALUES (1, 'All premium exercises'), (1, 'Progress charts'), (1, 'No ads'),
 (2, 'Everything in the monthly offer'), (2, 'Half price');

-- a demo account (userID 1) that has rated a coach and a training
INSERT INTO users (userEmail, userFirstName, userLastName, userGender, UserCity) VALUES ('demo@brivolor.test', 'Demo', 'User', '1', 'Amman');

INSERT INTO coaches VALUES
 (1, 'Sara', 'Haddad', '+962700000001', 'sara@brivolor.test', 'Sara', 'Sara Haddad', 'sara.png', '0', 'Amman', 60, 5, 'coach-token-1'),
 (2, 'Omar', 'Khalil', '+962700000002', 'omar@brivolor.test', 'Omar', 'Omar Khalil', 'omar.png', '1', 'Irbid', 80, 8, 'coach-token-2');
INSERT INTO coach_professionalism VALUES (1, 'Weight Loss'), (1, 'Yoga'), (2, 'Bodybuilding'), (2, 'Weight Loss');
INSERT INTO coach_certificates VALUES (1, 'ACE Certified Personal Trainer'), (2, 'NASM Certified Personal Trainer'), (2, 'First Aid');
INSERT INTO coach_ratings VALUES (2, 1, 'Clear plans', 4.5);

INSERT INTO trainings VALUES
 (1, 'Fat Burn', 29.99, 'Lose fat with short body weight sessions.', 2, 'fat_burn.png', 'Weight Loss', 1, 'Beginner'),
 (2, 'Strength Builder', 49.00, 'Build upper body strength.', 2, 'strength.png', 'Bodybuilding', 2, 'Intermediate');
INSERT INTO training_ratings VALUES (2, 1, 'Hard but good', 4.0);

INSERT INTO plans VALUES
 ('T', 1, 1, 'Monday', 1, 1, 1, 1, '10', '0:00'), ('T', 1, 1, 'Monday', 1, 1, 2, 1, '10', '0:00'),
 ('T', 1, 1, 'Monday', 1, 2, 1, 3, '0', '0:30'), ('T', 1, 1, 'Monday', 1, 2, 2, 3, '0', '0:30'),
 ('T', 1, 1, 'Thursday', 2, 1, 1, 4, '12', '0:00'), ('T', 1, 1, 'Thursday', 2, 1, 2, 4, '12', '0:00'),
 ('T', 1, 2, 'Monday', 1, 1, 1, 1, '12', '0:00'), ('T', 1, 2, 'Monday', 1, 1, 2, 1, '12', '0:00'),
 ('T', 1, 2, 'Monday', 1, 2, 1, 6, '0', '0:40'), ('T', 1, 2, 'Monday', 1, 2, 2, 6, '0', '0:40'),
 ('T', 1, 2, 'Thursday', 2, 1, 1, 4, '15', '0:00'), ('T', 1, 2, 'Thursday', 2, 1, 2, 4, '15', '0:00'),
 ('T', 2, 1, 'Tuesday', 1, 1, 1, 2, '8', '0:00'), ('T', 2, 1, 'Tuesday', 1, 1, 2, 2, '8', '0:00'),
 ('T', 2, 1, 'Tuesday', 1, 2, 1, 5, '5', '0:00'), ('T', 2, 1, 'Tuesday', 1, 2, 2, 5, '5', '0:00'),
 ('T', 2, 2, 'Tuesday', 1, 1, 1, 2, '6', '0:00'), ('T', 2, 2, 'Tuesday', 1, 1, 2, 2, '6', '0:00'),
 ('T', 2, 2, 'Tuesday', 1, 2, 1, 5, '6', '0:00'), ('T', 2, 2, 'Tuesday', 1, 2, 2, 5, '6', '0:00'),
 ('M', 1, 1, 'Saturday', 1, 1, 1, 3, '0', '0:45'), ('M', 1, 1, 'Saturday', 1, 1, 2, 3, '0', '0:45'),
 ('M', 1, 1, 'Saturday', 1, 2, 1, 1, '10', '0:00'), ('M', 1, 1, 'Saturday', 1, 2, 2, 1, '10', '0:00'),
 ('M', 2, 1, 'Sunday', 1, 1, 1, 4, '10', '0:00'), ('M', 2, 1, 'Sunday', 1, 1, 2, 4, '10', '0:00'),
 ('M', 2, 1, 'Sunday', 1, 2, 1, 3, '0', '0:30'), ('M', 2, 1, 'Sunday', 1, 2, 2, 3, '0', '0:30'),
 ('M', 2, 1, 'Wednesday', 2, 1, 1, 5, '5', '0:00'), ('M', 2, 1, 'Wednesday', 2, 1, 2, 5, '5', '0:00'),
 ('M', 2, 2, 'Sunday', 1, 1, 1, 7, '10', '0:00'), ('M', 2, 2, 'Sunday', 1, 1, 2, 7, '10', '0:00');
