-- Ratings: 1-4 rate an item, 5 and 6 a repair, 7 and 8 a verification.
INSERT INTO ratings (_id, name) VALUES
(1, 'Satisfactory'), (2, 'Needs Attention'), (3, 'Unsatisfactory'), (4, 'N/A'),
(5, 'Repaired'), (6, 'Not Repaired'), (7, 'Verified'), (8, 'Not Verified');
