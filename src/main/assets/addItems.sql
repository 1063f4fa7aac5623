-- Items to inspect (ids below 300), repair (300-499), verify (500) and report (600 up), each in its area.
INSERT INTO items (_id, name, area) VALUES
(1, 'Signage', 1), (2, 'Parking Lot', 1), (3, 'Roof', 1),
(10, 'Entrance Doors', 2), (11, 'Dining Lighting', 2), (12, 'Counters', 2),
(20, 'Fryers', 3), (21, 'Grills', 3), (22, 'Hoods', 3),
(30, 'Toilets', 4), (31, 'Sinks', 4), (32, 'Hand Dryers', 4),
(40, 'Walk-in Cooler', 5), (41, 'Freezer', 5), (42, 'Dish Machine', 5),
(50, 'Water Heater', 6), (51, 'Sump Pump', 6),
(300, 'Backline Repairs', 3), (301, 'Restroom Repairs', 4), (302, 'Back of House Repairs', 5),
(500, 'Previous Repairs', 7),
(600, 'Electrical Panels', 8), (601, 'Transformers', 8);
