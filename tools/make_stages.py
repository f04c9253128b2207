#!/usr/bin/env python3
"""Writes src/main/resources/stages.bin, the eight stages that GameCanvas.resetLevelData loads.

Run from the project's root: python3 tools/make_stages.py
Layout (every value one signed byte): the stage count, then per stage the mode (0 classic,
1 evolution), the world variant, the fields buildLevel reads in its order, the tile layer
(columns x rows bytes, one column after another) and the entity layer (a count, then code,
column and row of each entity).
"""
import os

FLOOR, WATER, WALL, BOX, GOAL = 16, 0, 12, 8, 15


def group(members, spacing_x=0, spacing_y=0):
    """One object group; each member is the 11 stage bytes of buildLevel:
    column, row, width code, height code, facing, speed, kind, 7, 8, 9, 10."""
    out = [len(members), spacing_x, spacing_y]
    for m in members:
        out += m
    return out


def lane(kind, row, column, size, facing, speed, spacing, variant=0):
    """A moving lane: one object and its copy `spacing` cells behind it."""
    return group([[column, row, size, 0, facing, speed, kind, variant, 0, 0, 0]], spacing, 1)


def stage(mode, time_limit, rows, columns, tiles, groups, entities, bounds_y=0):
    out = [mode, 0, time_limit, 0, 5, 0, bounds_y, columns, rows]
    out += [0, 0, 0, 0, 0]  # markers, triggers, trigger mode, links, animation groups
    out += [len(groups), 0]  # group count, replace limit
    for g in groups:
        out += g
    for c in range(columns):
        for r in range(rows):
            out.append(tiles.get((c, r), FLOOR))
    out.append(len(entities))
    for code, c, r in entities:
        out += [code, c, r]
    return out


def classic(speed, diving):
    """Homes on row 1, river rows 2-5, a median on row 6, road rows 7-9, the start on row 10."""
    tiles = {(c, r): WATER for c in range(11) for r in range(2, 6)}
    frog = group([[5, 10, 0, 0, 0, 0, 27, 0, 0, 0, 0]])
    fly = group([[-2, 1, 0, 0, 0, 0, 8, 0, 0, 0, 0]])
    lanes = [
        lane(1, 2, 2, 10, 3, -speed, 6),
        lane(0, 3, 0, 6, 2, speed, 6),
        lane(1, 4, 4, 10, 2, speed + 2, 6),
        lane(0, 5, 3, 6, 3, -speed, 6, 1 if diving else 0),
        lane(29, 7, 1, 0, 3, -speed - 2, 5, 0),
        lane(29, 8, 3, 2, 2, speed, 6, 1),
        lane(29, 9, 6, 0, 3, -speed - 4, 4, 2),
    ]
    return stage(0, 60, 11, 11, tiles, [frog, fly] + lanes, [])


def evolution(coins, gap_rows, box=False):
    """A 11 x 20 map: walls on rows 0-1, the goal on row 2, water rows across the map that only a
    double jump (or a box pushed into them) crosses, coins to collect and the frog on row 18."""
    tiles = {(c, r): WALL for c in range(11) for r in range(2)}
    tiles[(5, 2)] = GOAL
    for r in gap_rows:
        for c in range(11):
            tiles[(c, r)] = WATER
    entities = [(0, c, r) for c, r in coins]
    if box:
        tiles[(5, 11)] = BOX
        entities.append((60, 5, 11))
    frog = group([[5, 18, 0, 0, 0, 0, 27, 0, 0, 0, 0]])
    return stage(1, 60, 20, 11, tiles, [frog], entities, bounds_y=9)


stages = [
    classic(8, False),
    classic(10, True),
    classic(12, True),
    evolution([(5, 14), (2, 6)], [10]),
    evolution([(8, 15), (3, 12), (5, 5)], [13, 7]),
    evolution([(1, 16), (9, 9)], [11, 5]),
    evolution([(2, 14)], [9, 10], box=True),
    evolution([(4, 16), (6, 11), (6, 3)], [14, 8, 4]),
]

data = [len(stages)]
for s in stages:
    data += s
path = os.path.join(os.path.dirname(__file__), '..', 'src', 'main', 'resources', 'stages.bin')
with open(path, 'wb') as f:
    f.write(bytes(b & 0xff for b in data))
print('%d stages, %d bytes' % (len(stages), len(data)))
