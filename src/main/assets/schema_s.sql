CREATE TABLE messages (id INTEGER PRIMARY KEY, subject TEXT, body TEXT, author TEXT, timestamp TEXT, read INTEGER DEFAULT 0);
CREATE TABLE activitystream (id INTEGER PRIMARY KEY, text TEXT, author TEXT, timestamp TEXT);
CREATE TABLE favourites (entity TEXT, entityId INTEGER, name TEXT, start INTEGER, end INTEGER, PRIMARY KEY (entity, entityId));
