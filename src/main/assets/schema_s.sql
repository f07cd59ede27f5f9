CREATE TABLE messages (id INTEGER PRIMARY KEY, subject, body, author, timestamp, read INTEGER DEFAULT 0);
CREATE TABLE activitystream (id INTEGER PRIMARY KEY, text, author, timestamp);
CREATE TABLE favourites (entity, entityId INTEGER, name, start INTEGER, end INTEGER, PRIMARY KEY (entity, entityId));
