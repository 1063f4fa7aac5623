-- What each inspection covers, by area and item.
INSERT INTO toinspect (area, item) SELECT area, _id FROM items WHERE _id < 300;
INSERT INTO torepair (area, item) SELECT area, _id FROM items WHERE _id >= 300 AND _id < 500;
INSERT INTO toverify (area, item) SELECT area, _id FROM items WHERE _id = 500;
INSERT INTO toreport (area, item) SELECT area, _id FROM items WHERE _id >= 600;
