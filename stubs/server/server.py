#!/usr/bin/env python3
"""A small working replacement of the app's HTTP server for this machine (loopback only).

It answers the app's API (/Mobile/Mobile/<Name>.html; the "sid" cookie carries the token that
/Login.html issues), the upload (FS/UpLoadFile), pictures and thumbnails (<path>_WxH.jpg), course
files, app/update.txt and app/app.apk, all from seed.json beside it; changes live in memory while
it runs. Usage: python3 server.py [--port N] [-v]   (N=0: a free port; the port is printed as the
first stdout line). The app is pointed at it by the Java system property
bosch.server=http://127.0.0.1:<port> (read in common/util/Constant).
"""
import argparse, functools, hashlib, io, json, math, os, re, secrets, struct, threading, time, traceback, wave, zipfile, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, unquote, urlsplit

S = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'seed.json'), encoding='utf-8'))
T0, LOCK, API, NEXT = time.time(), threading.Lock(), {}, [10000]
VERBOSE = False
QTYPE = {1: '主观题', 2: '单选题', 3: '多选题', 4: '判断题', 5: '填空题', 6: '完型填空'}
TRAIN_STATUS = {0: '未发布', 1: '报名中', 2: '已满员', 3: '未开始', 6: '进行中', 7: '已完成'}
CTYPES = {'png': 'image/png', 'jpg': 'image/jpeg', 'jpeg': 'image/jpeg', 'gif': 'image/gif', 'html': 'text/html;charset=UTF-8',
          'wav': 'audio/wav', 'mp3': 'audio/mpeg', 'amr': 'audio/amr', 'mp4': 'video/mp4', 'txt': 'text/plain',
          'apk': 'application/vnd.android.package-archive'}


def api(name, auth=True):
    def deco(f):
        API[name] = (f, auth)
        return f
    return deco


def at(h): return T0 + h * 3600
def fmt(t): return time.strftime('%Y-%m-%d %H:%M', time.localtime(t))
def now(): return time.time()
def ids(s): return [int(x) for x in re.findall(r'-?\d+', s or '')]
def n1(x): return int(x) if x == int(x) else round(x, 1)
def ppct(p, a): return 100 if a <= 0 else max(0, min(100, p * 100 // a))
def U(c, x): return x if not x or x.startswith('http') else c.base + x
def ctype(path): return CTYPES.get(path.rsplit('.', 1)[-1].lower(), 'application/octet-stream')
def res(ok, msg): return {'result': int(bool(ok)), 'msg': msg}


def num(v, d=None):
    try:
        return int(float(v))
    except (TypeError, ValueError):
        return d


def nid():
    NEXT[0] += 1
    return NEXT[0]


def page(p, rows):
    i, n = max(num(p.get('pageIndex', p.get('PageIndex')), 1), 1), max(num(p.get('pageSize'), 10), 1)
    return {'dataList': rows[(i - 1) * n:i * n]}


def timed(items):
    return [dict(x, t=at(x['time'])) for x in items]


# ---------------- state (seed, then changes while running) ----------------
USERS = {u['id']: u for u in S['users']}
SUP = S['support']
COURSES = {k['id']: k for k in S['courses']}
LESSONS = {l['id']: dict(l, courseId=k['id']) for k in S['courses'] for l in k['lessons']}
CATS, QB, EXAMS = {}, {q['id']: q for q in S['questionBank']}, {e['id']: e for e in S['exams']}
SURVEYS, TRAINS = {s['id']: s for s in S['surveys']}, {t['id']: t for t in S['trainings']}
TOK, REC, EU, SA, FILES, CONV, HOT = {}, {}, {}, {}, {}, {}, dict(S['hotKeys'])
COL, TA, TS = {tuple(x) for x in S['collects']}, {tuple(x) for x in S['trainApplies']}, {tuple(x) for x in S['trainSigns']}
NOTES, COMM, NOTICES, MSG = timed(S['notes']), timed(S['comments']), timed(S['notices']), timed(S['messages'])
QUES = [dict(q, t=at(q['time']), answers=timed(q['answers'])) for q in S['questions']]
READ, DEL, SIGN = {(u, m['id']) for m in S['messages'] for u in m['read']}, set(), []
CHAT = [dict(m, id=nid(), uid=m['userId'], t=at(m['time'])) for m in S['chat']]


def _cats(lst, parent):
    for k in lst:
        CATS[k['id']] = parent
        _cats(k.get('children', []), k['id'])


def under(cat, top):
    while cat is not None:
        if cat == top:
            return True
        cat = CATS.get(cat)
    return False


def rec_of(uid, cid, create=False):
    if (uid, cid) not in REC and create:
        REC[(uid, cid)] = {'id': nid(), 'uid': uid, 'cid': cid, 'prog': {}, 'last': None}
    return REC.get((uid, cid))


def rec_by_id(c, rid):
    return next((r for r in REC.values() if r['id'] == rid and r['uid'] == c.uid), None)


def find_eu(uid, eid, create=True):
    r = next((x for x in EU.values() if x['userId'] == uid and x['examId'] == eid), None)
    if not r and create:
        i = nid()
        r = EU[i] = {'id': i, 'userId': uid, 'examId': eid, 'attempts': [], 'started': None}
    return r


def grade(e, ans):
    out = {}
    for qid in e['questions']:
        q, a = QB[qid], [s.strip() for s in ans.get(qid, [''])]
        t, full = q['qType'], q['score']
        if t in (2, 3, 6):
            ok = sorted(a) == sorted(str(o[0]) for o in q.get('options', []) if o[2])
        elif t == 4:
            ok = a[:1] == [q['answer']]
        elif t == 5:
            ok = sum(i < len(a) and a[i].lower() == b.lower() for i, b in enumerate(q['blanks'])) / len(q['blanks'])
        else:
            ok = sum(k in ''.join(a) for k in q['keywords']) / len(q['keywords'])
        out[qid] = n1(full * ok)
    return out


def add_attempt(r, ans, t, remain=0):
    sc = grade(EXAMS[r['examId']], ans)
    r['attempts'].append({'ans': ans, 'scores': sc, 'score': n1(sum(sc.values())), 't': t, 'remain': remain})


_cats(S['categories'], None)
for _r in S['records']:
    rec_of(_r['userId'], _r['courseId'], True)['prog'] = {int(k): v + [ppct(*v)] for k, v in _r['prog'].items()}
for _e in S['exams']:
    for _u in _e.get('users', []):
        find_eu(_u, _e['id'])
for _x in S['examUsers']:
    _r = find_eu(_x['userId'], _x['examId'])
    _r['toRead'] = _x.get('toRead', False)
    for _a in _x['attempts']:
        add_attempt(_r, {int(k): v for k, v in _a.items()}, at(-1))
for _s in S['signUps']:
    SIGN.append(dict(_s, id=nid()))
for _a in S['surveyAnswers']:
    SA[(_a['userId'], _a['surveyId'])] = {int(k): v for k, v in _a['data'].items()}
for _m in CHAT:
    if not _m['support']:
        CONV.setdefault(_m['uid'], nid())


# ---------------- login ----------------
@api('Login', auth=False)
def login(c, p):
    u = next((u for u in USERS.values() if u['userName'] == p.get('username', '').strip()), None)
    if not u or u['password'] != p.get('pwd', '').lower():
        return res(0, '用户名或密码错误')
    for t in TOK.values():
        if t[0] == u['id']:
            t[1] = True
    tok = secrets.token_hex(16)
    TOK[tok] = [u['id'], False]
    u['deviceToken'] = p.get('deviceToken')
    return dict(res(1, '登录成功'), token=tok, photo=U(c, u['photo']), realName=u['realName'], uid=u['id'])


@api('FirstLogin', auth=False)
def first_login(c, p):
    u = next((u for u in USERS.values() if u['sn'] == p.get('username')), None)
    return dict(res(1, ''), userName=u['userName'], passWord=u['password']) if u else res(0, '未找到该用户')


@api('LoginOut')
def logout(c, p):
    TOK.pop(c.tok, None)
    return res(1, '已退出登录')


# ---------------- home and support chat ----------------
def notice_json(c, n):
    return {'noteId': n['id'], 'title': n['title'], 'publishTime': fmt(n['t']), 'imageUrl': U(c, n['image']),
            'sortName': next(s['sortName'] for s in S['noticeSorts'] if s['id'] == n['sortId']), 'content': n['content'].replace('{base}', c.base)}


def chat_json(c, m):
    u = SUP if m['support'] else USERS[m['uid']]
    return {'id': m['id'], 'userId': u['id'], 'type': m['type'], 'content': m['content'], 'photo': U(c, u['photo']),
            'time': fmt(m['t']), 'timeLength': m.get('timeLength', 0), 'realName': u['realName']}


@api('GetLatestNotes')
def latest_notes(c, p):
    top = max(num(p.get('top'), 1), 1)
    reps = [m for m in reversed(CHAT) if m['uid'] == c.uid and m['support']][:top]
    return {'noteList': [notice_json(c, n) for n in sorted(NOTICES, key=lambda n: -n['t'])[:top]],
            'replyList': [{'content': m['content']} for m in reps]}


@api('GetHomePics')
def home_pics(c, p):
    return {'data': [U(c, x) for x in S['homePics']]}


@api('GetReplyList')
def reply_list(c, p):
    last, n = num(p.get('lastId')), max(num(p.get('pageSize'), 10), 1)
    mine = [m for m in CHAT if m['uid'] == c.uid and (last is None or m['id'] < last)]
    return {'replyList': [chat_json(c, m) for m in mine[-n:]]}


@api('SubmitDialog')
def submit_dialog(c, p):
    q = CONV.setdefault(c.uid, nid())
    if not p.get('content', '').strip():
        return dict(res(0, '发送内容不能为空'), qId=q)
    CHAT.append({'id': nid(), 'uid': c.uid, 'support': 0, 'type': num(p.get('type'), 0), 'content': p['content'],
                 'timeLength': num(p.get('timeLength'), 0), 't': now()})
    k = sum(1 for m in CHAT if m['uid'] == c.uid and m['support'])
    CHAT.append({'id': nid(), 'uid': c.uid, 'support': 1, 'type': 0, 'content': SUP['replies'][k % len(SUP['replies'])], 't': now()})
    return dict(res(1, '发送成功'), qId=q)


def upload(ct, body):
    m = re.search(r'boundary="?([^";]+)', ct)
    for part in body.split(b'--' + m.group(1).encode())[1:] if m else []:
        head, sep, data = part.partition(b'\r\n\r\n')
        f = re.search(rb'filename="([^"]*)"', head)
        if sep and f:
            name = re.sub(r'[^\w.\-]', '_', f.group(1).decode('utf-8', 'replace').replace('\\', '/').rsplit('/', 1)[-1]) or 'file'
            path = 'upload/%d_%s' % (nid(), name)
            FILES[path] = data[:-2] if data.endswith(b'\r\n') else data
            return {'DataList': {'convertfileurl': path, 'fileName': name}}


# ---------------- courses ----------------
def lesson_pct(uid, r, l):
    if l['type']:
        x = find_eu(uid, l['examId'], False)
        return 100 if x and eu_info(x)['passed'] else 0
    v = r['prog'].get(l['id']) if r else None
    return v[2] if v else 0


def course_json(c, k):
    cid, r = k['id'], REC.get((c.uid, k['id']))
    com = [x for x in COMM if x['courseId'] == cid]
    mine = [x for x in com if x['userId'] == c.uid]
    learners = [u for (u, cc) in REC if cc == cid]
    return {'courseId': cid, 'courseName': k['name'], 'frontImg': U(c, k['img']), 'wareCount': sum(1 for l in k['lessons'] if not l['type']),
            'chapterCount': len(k['lessons']), 'learnUserCount': len(learners), 'collectUserCount': sum(1 for x in COL if x[1] == cid),
            'commentCount': len(com), 'courseCommentUserCount': len({x['userId'] for x in com}),
            'courseCommentScore': round(sum(float(x['score']) for x in com) / len(com), 1) if com else 0,
            'recordId': r['id'] if r else None, 'outline': k['outline'], 'tags': k['tags'], 'learnScore': k['learnScore'], 'teacher': k['teacher'],
            'students': [{'userId': u, 'realName': USERS[u]['realName'], 'photo': U(c, USERS[u]['photo'])} for u in learners],
            'progress': sum(lesson_pct(c.uid, r, l) for l in k['lessons']) // len(k['lessons']) if r else 0,
            'isCollect': int((c.uid, cid) in COL), 'myCourseCommentScore': num(mine[-1]['score'], 0) if mine else 0,
            'createTimeStr': fmt(at(k['time'])), 'lastUpdateTimeStr': fmt(at(k['time']))}


def chapters(c, k, r):
    out, ok = [], True
    for i, l in enumerate(k['lessons']):
        pct, v = lesson_pct(c.uid, r, l), r['prog'].get(l['id']) if r else None
        d = {'order': i + 1, 'orderIndex': i + 1, 'name': l['name'], 'chapterName': l['chapter'], 'type': l['type'], 'wareType': l.get('wareType', 0),
             'resourceId': l.get('examId', l['id']), 'canLearn': int(ok or not k.get('sequential')), 'isCanGo': 0, 'progress': v[0] if v else 0,
             'progressPercent': '%d%%' % pct, 'isOver': int(pct >= 100), 'timeLength': l.get('timeLength', 0), 'count': len(l.get('files', [])),
             'courseId': k['id'], 'courseName': k['name'], 'coursePicUrl': U(c, k['img']), 'recordId': r['id'] if r else None,
             'isCurr': int(bool(r) and r['last'] == l['id'])}
        if l['type']:
            e, x = EXAMS[l['examId']], find_eu(c.uid, l['examId'], False)
            inf = eu_info(x) if x else {'tt': 0, 'best': 0, 'left': e['allowTimes']}
            d.update(allowTimes=e['allowTimes'], testTimes=str(inf['tt']), passScore=str(e['passScore']), getScore=int(inf['best'] or 0), isCanGo=int(inf['left'] > 0))
        ok = ok and pct >= 100
        out.append(d)
    return out


@api('GetCourseCategorys')
def categories(c, p):
    m = num(p.get('isMust'), -1)

    def cnt(cat): return sum(1 for k in S['courses'] if under(k['cateId'], cat) and m in (-1, k['isMust']))

    def cj(k): return {'id': k['id'], 'name': k['name'], 'courseCount': cnt(k['id']), 'children': [cj(x) for x in k.get('children', []) if cnt(x['id'])]}
    return {'data': [cj(k) for k in S['categories'] if cnt(k['id'])]}


def course_list(c, p, pool):
    m, name, cate = num(p.get('isMust'), -1), p.get('name', '').strip(), num(p.get('cateId'))
    rows = [course_json(c, k) for k in pool if m in (-1, k['isMust']) and name.lower() in (k['name'] + ' ' + k['tags']).lower()
            and (cate is None or under(k['cateId'], cate))]
    key = {0: 'learnUserCount', 2: 'courseCommentScore'}.get(num(p.get('orderBy')), 'createTimeStr')
    rows.sort(key=lambda x: (x[key], x['courseId']), reverse=num(p.get('desc'), 1) == 1)
    return page(p, rows)


@api('GetSearchCourseList')
def search_courses(c, p):
    name = p.get('name', '').strip()
    if name and num(p.get('pageIndex'), 1) == 1:
        k = next((k for k in HOT if k.lower() == name.lower()), name)
        HOT[k] = HOT.get(k, 0) + 1
    return course_list(c, p, S['courses'])


@api('GetCollectCourseList')
def collected_courses(c, p):
    return course_list(c, p, [k for k in S['courses'] if (c.uid, k['id']) in COL])


@api('GetHotSearchKeys')
def hot_keys(c, p):
    return {'dataList': [{'keyName': k} for k in sorted(HOT, key=lambda k: -HOT[k])[:max(num(p.get('top'), 10), 1)]]}


@api('GetCourseDetail')
def course_detail(c, p):
    k = COURSES.get(num(p.get('courseId')))
    if not k:
        return res(0, '课程不存在')
    rec_of(c.uid, k['id'], True)
    return {'course': course_json(c, k)}


@api('GetCourseChapters')
def course_chapters(c, p):
    k = COURSES.get(num(p.get('courseId')))
    return {'dataList': chapters(c, k, REC.get((c.uid, k['id']))) if k else []}


@api('GetChapterContent')
def chapter_content(c, p):
    l = LESSONS.get(num(p.get('resId')))
    r = l and (rec_by_id(c, num(p.get('recordId'))) or REC.get((c.uid, l['courseId'])))
    ch = next((x for x in chapters(c, COURSES[l['courseId']], r) if x['resourceId'] == l['id'] and not x['type']), None) if r else None
    if not ch or not ch['canLearn']:
        return {'progress': 0, 'urls': [], 'result': 0}
    r['last'] = l['id']
    return {'progress': ch['progress'], 'urls': [U(c, f) for f in l['files']], 'result': 1}


@api('GetChapterLoadUrls')
def chapter_urls(c, p):
    return {'dataList': [{'resId': i, 'urls': [U(c, f) for f in LESSONS[i]['files']]} for i in ids(p.get('resIds')) if i in LESSONS and not LESSONS[i]['type']]}


@api('RecordLearnWareProcess')
def record_progress(c, p):
    r, w, pr, al = rec_by_id(c, num(p.get('recordId'))), num(p.get('wareId')), num(p.get('progress'), -1), num(p.get('allprogress'), -1)
    if not r or w not in LESSONS or pr < 0 or al < 0:
        return res(0, '参数错误')
    r['prog'][w] = [pr, al, max(r['prog'].get(w, [0, 0, 0])[2], ppct(pr, al))]
    r['last'] = w
    return res(1, '')


@api('CollectCourse')
def collect(c, p):
    cid = num(p.get('courseId'))
    if cid in COURSES:
        COL.add((c.uid, cid))
    return res(cid in COURSES, '收藏成功' if cid in COURSES else '课程不存在')


@api('RemoveCollectCourse')
def uncollect(c, p):
    for cid in ids(p.get('courseIds')):
        COL.discard((c.uid, cid))
    return res(1, '已取消收藏')


@api('GoInExam')
def go_in_exam(c, p):
    eid = num(p.get('examId'))
    return {'euId': find_eu(c.uid, eid)['id']} if eid in EXAMS and EXAMS[eid]['type'] == 2 else res(0, '考试不存在')


@api('GetCourseNotesList')
def notes(c, p):
    cid = num(p.get('courseId'))
    rows = [n for n in reversed(NOTES) if n['courseId'] == cid and (n['userId'] == c.uid or n['isOpen'] == 0)]
    return page(p, [{'noteId': n['id'], 'userId': n['userId'], 'content': n['content'], 'wareName': LESSONS.get(n['wareId'], {}).get('name', ''),
                     'courseId': cid, 'wareId': n['wareId'], 'isOpen': n['isOpen'], 'realName': USERS[n['userId']]['realName'], 'time': fmt(n['t'])} for n in rows])


@api('SaveCourseNotes')
def save_note(c, p):
    if num(p.get('courseId')) not in COURSES or not p.get('content', '').strip():
        return res(0, '笔记内容不能为空')
    NOTES.append({'id': nid(), 'userId': c.uid, 'courseId': num(p['courseId']), 'wareId': num(p.get('wareId')), 'content': p['content'],
                  'isOpen': num(p.get('isopen'), 1), 't': now()})
    return res(1, '保存成功')


@api('DeleteCourseNotes')
def delete_note(c, p):
    n = next((n for n in NOTES if n['id'] == num(p.get('id')) and n['userId'] == c.uid), None)
    if n:
        NOTES.remove(n)
    return res(n, '删除成功' if n else '笔记不存在')


@api('GetCourseQuestionList')
def questions(c, p):
    return page(p, [{'questionId': q['id'], 'question': q['content'], 'realname': USERS[q['userId']]['realName'], 'photo': U(c, USERS[q['userId']]['photo']),
                     'qTime': fmt(q['t']), 'answerCount': str(len(q['answers'])), 'courseId': q['courseId'], 'wareId': q.get('wareId')}
                    for q in reversed(QUES) if q['courseId'] == num(p.get('courseId'))])


@api('GetCourseQuestionAnswerList')
def answers(c, p):
    q = next((q for q in QUES if q['id'] == num(p.get('questionId'))), {'answers': [], 'id': None})
    rows = [{'content': a['content'], 'realname': USERS[a['userId']]['realName'], 'photo': U(c, USERS[a['userId']]['photo']),
             'answerTime': fmt(a['t']), 'questionId': q['id']} for a in q['answers']]
    return dict(page(p, rows), recordCount=len(rows))


@api('SaveCourseQuestion')
def save_question(c, p):
    if num(p.get('courseId')) not in COURSES or not p.get('content', '').strip():
        return res(0, '问题内容不能为空')
    QUES.append({'id': nid(), 'userId': c.uid, 'courseId': num(p['courseId']), 'wareId': num(p.get('wareId')), 'content': p['content'], 't': now(), 'answers': []})
    return res(1, '提问成功')


@api('SaveCourseQuestionAnswer')
def save_answer(c, p):
    q = next((q for q in QUES if q['id'] == num(p.get('questionId'))), None)
    if not q or not p.get('content', '').strip():
        return res(0, '回答内容不能为空')
    q['answers'].append({'userId': c.uid, 'content': p['content'], 't': now()})
    return res(1, '回答成功')


@api('GetCourseComment')
def comments(c, p):
    cid = num(p.get('courseId'))
    com = [x for x in COMM if x['courseId'] == cid]
    rows = [{'realName': USERS[x['userId']]['realName'], 'commentTime': fmt(x['t']), 'photo': U(c, USERS[x['userId']]['photo']),
             'commentScore': x['score'], 'comment': x['comment'], 'courseId': cid} for x in reversed(com)]
    return dict(page(p, rows), commentScore=round(sum(float(x['score']) for x in com) / len(com), 1) if com else 0)


@api('SubmitCourseComment')
def submit_comment(c, p):
    s = num(p.get('score'), -1)
    if num(p.get('courseId')) not in COURSES or not 0 <= s <= 5:
        return res(0, '评分有误')
    COMM.append({'userId': c.uid, 'courseId': num(p['courseId']), 'score': p['score'], 'comment': p.get('comment', ''), 't': now()})
    return res(1, '评价成功')


# ---------------- exams ----------------
def eu_info(r):
    e = EXAMS[r['examId']]
    start, end, t = at(e.get('start', -1e6)), at(e.get('end', 1e6)), now()
    tt, best = len(r['attempts']), max((a['score'] for a in r['attempts']), default=None)
    passed = best is not None and best >= e['passScore']
    left, is_open = 0 if r.get('ended') else max(e['allowTimes'] - tt, 0), start <= t <= end
    st = 0 if t < start else (6 if is_open and left else 2) if r.get('toRead') else 4 if passed else 1 if is_open and left else 3 if tt else 5
    return {'e': e, 'start': start, 'end': end, 'tt': tt, 'best': best, 'passed': passed, 'left': left, 'open': is_open, 'st': st}


def total(e): return sum(QB[q]['score'] for q in e['questions'])


def my_eu(c, v):
    r = EU.get(num(v))
    return r if r and r['userId'] == c.uid else None


def eu_row(r):
    i, same = eu_info(r), [x for x in EU.values() if x['examId'] == r['examId']]
    e, scores = i['e'], sorted((eu_info(x)['best'] for x in same if x['attempts']), reverse=True)
    return {'senduserId': r['id'], 'exampaperId': e['id'], 'examId': e['id'], 'examTitle': e['title'], 'startTime': fmt(i['start']),
            'endTime': fmt(i['end']), 'isOpenScore': e.get('isOpenScore', 1), 'isPublishScore': e.get('isPublishScore', 1), 'isPass': int(i['passed']),
            'timeLength': e['timeLength'], 'testTimes': i['tt'], 'allowTimes': e['allowTimes'], 'score': i['best'] or 0, 'passScore': e['passScore'],
            'totalScore': total(e), 'examRank': scores.index(i['best']) + 1 if i['tt'] else 0, 'examUserStatus': i['st'], 'examUserCount': len(same)}


def paper(c, r, reveal):
    e, last, out = EXAMS[r['examId']], r['attempts'][-1] if r['attempts'] else None, []
    for i, qid in enumerate(e['questions']):
        q = QB[qid]
        t, opts, blanks = q['qType'], q.get('options', []), q.get('blanks', [])
        d = {'questionId': qid, 'questionContent': q['content'], 'questionAnalysis': q['analysis'] if reveal else '', 'qType': t, 'qTypeShow': QTYPE[t],
             'questionOrder': i + 1, 'score': q['score'], 'fillBlankCount': len(blanks),
             **{k: ','.join(U(c, u) for u in q[k].split(',')) for k in ('picUrls', 'audioUrl', 'videoUrl') if k in q},
             'questionAnswer': [{'optionId': o[0], 'answerContent': o[1], 'answerFlag': o[2] if reveal else 0, 'order': j + 1} for j, o in enumerate(opts)]}
        if reveal:
            ua = last['ans'].get(qid, ['']) if last else ['']
            if t in (2, 3):
                ua = [str(j + 1) for j, o in enumerate(opts) if str(o[0]) in ua]
            d.update(userAnswer=(ua + [''] * len(blanks))[:len(blanks)] if t == 5 else ua or [''], myScore=last['scores'].get(qid, 0) if last else 0,
                     trueAnswers=blanks if t == 5 else [q['answer']] if t == 4 else [])
        out.append(d)
    return out


def question_views(r):
    out = []
    for i, qid in enumerate(EXAMS[r['examId']]['questions']):
        q = QB[qid]
        t = q['qType']
        opts = [(o[0], o[1], o[2], 0) for o in q.get('options', [])] if t in (2, 3) else \
            [(qid * 10 + 1, '正确', int(q['answer'] == '1'), 0), (qid * 10 + 2, '错误', int(q['answer'] == '0'), 0)] if t == 4 else \
            [(qid * 10 + j + 1, b, 1, j + 1) for j, b in enumerate(q.get('blanks', []))]
        if t != 1:
            out.append({'id': qid, 'questionType': {2: 0, 3: 1, 4: 2, 5: 3}[t], 'questionTypeStr': QTYPE[t], 'text': q['content'], 'content': q['content'],
                        'analysisText': q['analysis'], 'analysisContent': q['analysis'], 'parentId': 0,
                        'answers': [{'id': o[0], 'qid': qid, 'orderIndex': j + 1, 'content': o[1], 'text': o[1], 'isRight': o[2], 'blankIndex': o[3]}
                                    for j, o in enumerate(opts)]})
    return out


@api('GetMyExamTestList')
def my_exams(c, p):
    typ, f = num(p.get('type'), 1), num(p.get('examStatus'), -1)
    rows = sorted((eu_row(r) for r in EU.values() if r['userId'] == c.uid and EXAMS[r['examId']]['type'] == typ), key=lambda x: x['startTime'], reverse=True)
    want = {0: lambda x: x['examUserStatus'] in (0, 5) or x['examUserStatus'] == 1 and not x['testTimes'],
            1: lambda x: x['examUserStatus'] == 1 and x['testTimes'] > 0, 2: lambda x: x['examUserStatus'] in (3, 4),
            3: lambda x: x['examUserStatus'] in (2, 6)}.get(f, lambda x: True)
    return page(p, [x for x in rows if want(x)])


@api('GetExampaperDetail')
def exam_paper(c, p):
    r = my_eu(c, p.get('EuId'))
    if not r:
        return res(0, '考试不存在')
    if 'flag' not in p:
        return {'exampaper': question_views(r)}
    if p['flag'] == '1':
        return {'exampaper': {'questionList': paper(c, r, True), 'leftLength': 0}}
    lim = EXAMS[r['examId']]['timeLength'] * 60
    if not r['started'] or now() - r['started'] >= lim:
        r['started'] = now()
    return {'exampaper': {'questionList': paper(c, r, False), 'leftLength': int(lim - (now() - r['started']))}}


def can_take(r):
    i = r and eu_info(r)
    return res(0, '考试不存在') if not r else res(0, '考试尚未开始') if now() < i['start'] else res(0, '考试已结束') if now() > i['end'] \
        else res(0, '考试次数已用完') if not i['left'] else res(1, '可以开始考试')


def submit(c, p):
    r = my_eu(c, p.get('EuId'))
    ok = can_take(r)
    if ok['result']:
        ans = {}
        try:
            for o in json.loads(p.get('answer') or '[]'):
                vals = list(o.values())
                qid = o.get('questionId', o.get('id', next((v for v in vals if isinstance(v, int)), None)))
                a = next((v for v in vals if isinstance(v, list)), None)
                ans[num(qid)] = [str(x) for x in a] if a is not None else str(next((v for v in vals if isinstance(v, str)), '')).split(',')
        except (ValueError, AttributeError):
            return r, res(0, '答案格式有误')
        add_attempt(r, ans, now(), num(p.get('userRemainingTime'), 0))
        r['started'], r['toRead'] = None, False
        ok = res(1, '提交成功')
    return r, ok


@api('SubmitStudentAnswer')
def submit_exam(c, p):
    return submit(c, p)[1]


@api('SubmitExerciseStudentAnswer')
def submit_exercise(c, p):
    r, ok = submit(c, p)
    if not r:
        return dict(ok, userScore=0, totalScore=0, isPass=0, leftTimes=0, exampaper={'questionList': [], 'leftLength': 0})
    i, e, last = eu_info(r), EXAMS[r['examId']], r['attempts'][-1] if r['attempts'] else {'score': 0}
    return dict(ok, userScore=last['score'], totalScore=total(e), isPass=int(last['score'] >= e['passScore']), leftTimes=i['left'],
                exampaper={'questionList': paper(c, r, True), 'leftLength': 0})


@api('IsCanExamTest')
def is_can_exam(c, p):
    return can_take(my_eu(c, p.get('euId')))


@api('endExamExercise')
def end_exercise(c, p):
    r = my_eu(c, p.get('euId'))
    if r:
        r['ended'] = True
    return res(r, '考试已结束' if r else '考试不存在')


@api('getExerciseResult')
def exercise_result(c, p):
    r = my_eu(c, p.get('euId'))
    last, e = (r['attempts'][-1] if r and r['attempts'] else None), r and EXAMS[r['examId']]
    return dict(res(last, '' if last else '尚无考试记录'), userScore=last['score'] if last else 0, totalScore=total(e) if e else 0,
                isPass=int(bool(last) and last['score'] >= e['passScore']))


@api('GetSignExamTestList')
def sign_exams(c, p):
    a, rows = num(p.get('isApproval'), -1), []
    for e in S['exams']:
        s = next((s for s in SIGN if s['userId'] == c.uid and s['examId'] == e['id']), None)
        if e.get('signUp') and (a == -1 or s and s['twoApproval'] == a):
            rows.append({'id': s['id'] if s else 0, 'examinationId': e['id'], 'examTitle': e['title'], 'startTime': fmt(at(e['start'])),
                         'endTime': fmt(at(e['end'])), 'timeLength': e['timeLength'], 'allowTimes': e['allowTimes'], 'totalScore': total(e),
                         'passScore': e['passScore'], 'twoApproval': s['twoApproval'] if s else 0})
    return page(p, rows)


@api('SignExam')
def sign_exam(c, p):
    e = EXAMS.get(num(p.get('id')))
    if not e or not e.get('signUp'):
        return res(0, '考试不存在')
    if any(s['userId'] == c.uid and s['examId'] == e['id'] for s in SIGN):
        return res(0, '您已报名该考试')
    if now() > at(e['end']):
        return res(0, '报名已截止')
    SIGN.append({'id': nid(), 'userId': c.uid, 'examId': e['id'], 'twoApproval': 1 if e.get('autoApprove') else 0})
    if e.get('autoApprove'):
        find_eu(c.uid, e['id'])
    return res(1, '报名成功' if e.get('autoApprove') else '报名成功，请等待审批')


# ---------------- surveys ----------------
@api('GetSurveyList')
def surveys(c, p):
    st, rows = num(p.get('status'), -1), []
    for s in sorted(S['surveys'], key=lambda s: -s['start']):
        done = (c.uid, s['id']) in SA
        if st not in (1, 4) or done == (st == 1):
            rows.append({'surveyID': s['id'], 'title': s['title'], 'time': fmt(at(s['start'])) + ' 至 ' + fmt(at(s['end'])), 'isOpen': s['isOpen'],
                         'status': 2 if done or now() > at(s['end']) else 0 if now() < at(s['start']) else 1})
    return page(p, rows)


@api('GetSurvey')
def survey(c, p):
    s, look = SURVEYS.get(num(p.get('surveyId'))), num(p.get('isLook'), 0)
    if not s:
        return res(0, '调查不存在')
    mine, show = SA.get((c.uid, s['id']), {}) if look else {}, look == 2 and s['isOpen'] == 1
    qs = []
    for q in s['questions']:
        got = [g for g in (a.get(q['id'], '') for (u, sid), a in SA.items() if sid == s['id']) if g not in ('', '0')]
        stars = [float(g) for g in got] if q['qType'] == 3 else []
        cnt = {o[0]: sum(str(o[0]) in g.split(',') for g in got) for o in q.get('options', [])}
        qs.append({'qId': q['id'], 'qType': q['qType'], 'qContent': q['content'], 'isMust': q['isMust'], 'uAnswer': mine.get(q['id'], ''),
                   'averageScore': str(round(sum(stars) / len(stars), 1)) if show and stars else '0',
                   'options': [{'id': o[0], 'content': o[1], 'count': cnt[o[0]] if show else 0,
                                'percent': round(cnt[o[0]] / len(got), 4) if show and got else 0} for o in q.get('options', [])],
                   'replyAnswers': [{'answer': g} for g in got] if show and q['qType'] == 2 else []})
    return {'survey': {'surveyId': s['id'], 'paperId': s['paperId'], 'questions': qs}}


@api('SaveSurveyAnswer')
def save_survey(c, p):
    s = SURVEYS.get(num(p.get('surveyId')))
    if not s or num(p.get('paperId')) != s['paperId']:
        return res(0, '调查不存在')
    if not at(s['start']) <= now() <= at(s['end']):
        return res(0, '调查未开始' if now() < at(s['start']) else '调查已结束')
    if (c.uid, s['id']) in SA:
        return res(0, '您已参与过该调查')
    try:
        got = {num(x.get('id')): str(x.get('content', '')).strip() for x in json.loads(p.get('data') or '[]')}
    except (ValueError, AttributeError):
        return res(0, '提交数据有误')
    ans = {}
    for q in s['questions']:
        a = got.get(q['id'], '')
        if q['qType'] in (0, 1):
            a = ','.join(str(o[0]) for o in q['options'] if str(o[0]) in a.split(','))
        if q['isMust'] and a in ('', '0'):
            return res(0, '您还有必答调查项目未投票')
        ans[q['id']] = a
    SA[(c.uid, s['id'])] = ans
    return res(1, '提交成功')


# ---------------- trainings ----------------
def t_status(t):
    return 0 if not t['published'] else 7 if now() > at(t['end']) else 6 if now() >= at(t['start']) else 3 if now() > at(t['applyEnd']) \
        else 2 if sum(1 for a in TA if a[1] == t['id']) >= t['capacity'] else 1


def sign_state(uid, t):
    return 1 if (uid, t['id']) in TS else 2 if now() > at(t['signEnd']) else 0


@api('GetMyTrainList')
def trainings(c, p):
    f = num(p.get('showFlag'), 0)
    return page(p, [{'trainId': t['id'], 'trainName': t['name'], 'trainTime': fmt(at(t['start'])) + ' 至 ' + fmt(at(t['end'])), 'teachers': t['teachers'],
                     'frontImg': U(c, t['img']), 'status': t_status(t), 'statusStr': TRAIN_STATUS[t_status(t)]}
                    for t in S['trainings'] if ((c.uid, t['id']) in TA) == (f == 1) and (f == 1 or t_status(t) == 1)])


@api('ApplyTrain')
def apply_train(c, p):
    t = TRAINS.get(num(p.get('trainId')))
    st = t and t_status(t)
    if not t or not st:
        return res(0, '培训不存在')
    if (c.uid, t['id']) in TA:
        return res(0, '您已报名该培训')
    if st != 1:
        return res(0, '报名人数已满' if st == 2 else '报名已截止')
    TA.add((c.uid, t['id']))
    return res(1, '报名成功')


@api('GetTrainInfor')
def train_info(c, p):
    t = TRAINS.get(num(p.get('trainId')))
    return {'trainName': t['name'], 'startTime': fmt(at(t['start'])), 'endTime': fmt(at(t['end'])), 'content': t['content'],
            'address': t['address'], 'memo': t['memo']} if t else res(0, '培训不存在')


@api('GetMySignTrainList')
def sign_trainings(c, p):
    f = num(p.get('signFlag'), -1)
    return page(p, [{'trainId': t['id'], 'trainName': t['name'], 'address': t['address'], 'signIn': sign_state(c.uid, t),
                     'signStartTime': fmt(at(t['signStart'])), 'signEndTime': fmt(at(t['signEnd']))}
                    for t in sorted(S['trainings'], key=lambda t: -t['start']) if (c.uid, t['id']) in TA and f in (-1, sign_state(c.uid, t))])


@api('TrainSign')
def train_sign(c, p):
    t = TRAINS.get(num(p.get('trainId')))
    if not t or (c.uid, t['id']) not in TA:
        return res(0, '您未报名该培训')
    if num(p.get('detailId')) != t['detailId']:
        return res(0, '二维码与该培训不符')
    if sign_state(c.uid, t) or now() < at(t['signStart']):
        return res(0, {1: '您已签到', 2: '签到已结束'}.get(sign_state(c.uid, t), '签到尚未开始'))
    try:
        lat, lng = (math.radians(float(x)) for x in p.get('position', '').split(','))
    except ValueError:
        return res(0, '定位失败')
    plat, plng, radius = math.radians(t['place'][0]), math.radians(t['place'][1]), t['place'][2]
    dist = 2 * 6371000 * math.asin(math.sqrt(math.sin((lat - plat) / 2) ** 2 + math.cos(lat) * math.cos(plat) * math.sin((lng - plng) / 2) ** 2))
    if dist > radius:
        return res(0, '不在签到范围内（距签到地点%d米）' % dist)
    TS.add((c.uid, t['id']))
    return res(1, '签到成功')


# ---------------- personal ----------------
def inbox(c, sys):
    return [m for m in reversed(sorted(MSG, key=lambda m: m['t'])) if m['sys'] == sys and c.uid in m['to'] and (c.uid, m['id']) not in DEL]


def msg_json(c, m):
    return {'messageId': m['id'], 'title': m['title'], 'createTime': fmt(m['t']), 'recStatus': int((c.uid, m['id']) in READ),
            'sendUserRealName': m['from'], 'messageContent': m['content'].replace('{base}', c.base)}


@api('GetUserDetail')
def user_detail(c, p):
    u = c.u
    return {'data': dict({k: u[k] for k in ('userName', 'realName', 'phone', 'email', 'sex', 'deptName', 'postName', 'joinTime', 'workAddress', 'userCode')},
                         photo=U(c, u['photo']), uCount=sum((c.uid, m['id']) not in READ for m in inbox(c, 0)),
                         sCount=sum((c.uid, m['id']) not in READ for m in inbox(c, 1)))}


@api('SaveUserDetail')
def save_user(c, p):
    if p.get('sex') not in ('1', '2') or not re.match(r'^[\w.+-]+@[\w-]+(\.[\w-]+)+$', p.get('email', '')):
        return res(0, '性别或邮箱格式有误')
    c.u.update(sex=p['sex'], email=p['email'], photo=p.get('imgfileStr') or c.u['photo'])
    return res(1, '保存成功')


@api('UploadUserPhoto')
def save_photo(c, p):
    if not p.get('imgfileStr'):
        return res(0, '请选择头像')
    c.u['photo'] = p['imgfileStr']
    return res(1, '头像已更新')


@api('UploadUserPassword')
def change_password(c, p):
    if p.get('oldPwd', '').lower() != c.u['password']:
        return res(0, '原密码错误')
    if not re.match(r'^\w{6,20}$', p.get('pwd', ''), re.ASCII):
        return res(0, '新密码格式错误')
    c.u['password'] = hashlib.md5(p['pwd'].encode()).hexdigest()
    return res(1, '密码修改成功')


@api('GetMyCourseRecordList')
def my_records(c, p):
    m = num(p.get('ismust'), -1)
    return page(p, [{'courseId': k['courseId'], 'courseName': k['courseName'], 'frontUrl': k['frontImg'], 'learnProcess': k['progress']}
                    for k in (course_json(c, COURSES[r['cid']]) for r in sorted(REC.values(), key=lambda r: -r['id']) if r['uid'] == c.uid)
                    if m in (-1, COURSES[k['courseId']]['isMust'])])


@api('GetNoteSorts')
def notice_sorts(c, p):
    return {'dataList': S['noticeSorts']}


@api('GetUserNotesList')
def notices(c, p):
    return page(p, [notice_json(c, n) for n in sorted(NOTICES, key=lambda n: -n['t']) if n['sortId'] == num(p.get('sortId'))])


@api('GetNoteInfor')
def notice(c, p):
    n = next((n for n in NOTICES if n['id'] == num(p.get('noteId'))), None) if num(p.get('noteId'), -1) != -1 else max(NOTICES, key=lambda n: n['t'])
    return {'data': notice_json(c, n)} if n else res(0, '公告不存在')


@api('GetRecMessageList')
def messages(c, p):
    return page(p, [msg_json(c, m) for m in inbox(c, 0)])


@api('GetSysRecMessageList')
def sys_messages(c, p):
    return page(p, [msg_json(c, m) for m in inbox(c, 1)])


@api('GetMessageInfo')
def message(c, p):
    m = next((m for m in inbox(c, 0) + inbox(c, 1) if m['id'] == num(p.get('messageId'))), None)
    if not m:
        return res(0, '消息不存在')
    READ.add((c.uid, m['id']))
    return {'message': msg_json(c, m)}


@api('DeleteMessages')
def delete_messages(c, p):
    mine = {m['id'] for m in inbox(c, 0) + inbox(c, 1)} & set(ids(p.get('messageIds')))
    DEL.update((c.uid, i) for i in mine)
    return {'result': len(mine), 'content': '删除成功' if mine else '没有可删除的消息'}


# ---------------- files ----------------
@functools.lru_cache(maxsize=256)
def png(col, w, h):
    def chunk(t, d): return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    raw = (b'\x00' + bytes.fromhex(col) * w) * h
    return b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0)) + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b'')


@functools.lru_cache()
def wav(freq, secs):
    b = io.BytesIO()
    w = wave.open(b, 'wb')
    w.setnchannels(1), w.setsampwidth(2), w.setframerate(8000)
    w.writeframes(b''.join(struct.pack('<h', int(6000 * math.sin(2 * math.pi * freq * i / 8000))) for i in range(int(8000 * secs))))
    w.close()
    return b.getvalue()


@functools.lru_cache()
def apk():
    b = io.BytesIO()
    with zipfile.ZipFile(b, 'w') as z:
        z.writestr('AndroidManifest.xml', '<manifest package="com.pelmevik.bosch" android:versionCode="%d"/>' % S['version'])
    return b.getvalue()


def asset(path, base, size=None):
    if path in S['images']:
        col, w, h = S['images'][path]
        return png(col, *(size or (w, h))), 'image/png'
    if path in FILES:
        return FILES[path], ctype(path)
    if size:
        return None
    if path in S['pages']:
        return S['pages'][path].replace('{base}', base).encode('utf-8'), ctype(path)
    if path in S['sounds']:
        return wav(*S['sounds'][path]), 'audio/wav'
    return {'app/update.txt': (str(S['version']).encode(), 'text/plain'), 'app/app.apk': (apk(), ctype('x.apk'))}.get(path)


# ---------------- HTTP ----------------
class Ctx:
    def __init__(self, base): self.base, self.uid, self.u, self.tok = base, None, None, None


def sid(cookie):
    for part in cookie.split(';'):
        k, _, v = part.strip().partition('=')
        if k == 'sid':
            return v.strip().strip('"')


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def log_message(self, *a):
        if VERBOSE:
            super().log_message(*a)

    def send(self, code, body, ct='application/json;charset=UTF-8', reason=None, headers=()):
        if not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).encode('utf-8')
        self.send_response(code, reason)
        for k, v in (('Content-Type', ct), ('Content-Length', str(len(body)))) + tuple(headers):
            self.send_header(k, v)
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(body)

    def do_GET(self):
        url, n = urlsplit(self.path), int(self.headers.get('Content-Length') or 0)
        path, body = unquote(url.path), self.rfile.read(n) if n else b''
        base = 'http://%s/' % (self.headers.get('Host') or '127.0.0.1:%d' % self.server.server_address[1])
        try:
            m = re.match(r'^/Mobile/Mobile/(\w+)\.html$', path)
            if m:
                return self.call(m.group(1), url.query, body, base)
            if path.endswith('/FS/UpLoadFile'):
                with LOCK:
                    r = upload(self.headers.get('Content-Type', ''), body)
                return self.send(200, r) if r else self.send(400, res(0, '没有上传文件'), reason='No File')
            self.static(path.lstrip('/'), base)
        except Exception:
            traceback.print_exc()
            self.send(500, res(0, '服务器错误'), reason='Internal Server Error')

    do_POST = do_HEAD = do_GET

    def call(self, name, query, body, base):
        f = API.get(name)
        if not f:
            return self.send(404, res(0, '接口不存在'), reason='Not Found')
        p = dict(parse_qsl(query, keep_blank_values=True))
        if 'multipart' not in self.headers.get('Content-Type', ''):
            p.update(parse_qsl(body.decode('utf-8', 'replace'), keep_blank_values=True))
        c = Ctx(base)
        with LOCK:
            if f[1]:
                c.tok = sid(self.headers.get('Cookie', ''))
                t = TOK.get(c.tok)
                if not t or t[1]:
                    return self.send(511, res(0, '账号已在其它设备登录' if t else '登录已过期'), reason='hasKick' if t else 'Session Expired')
                c.uid, c.u = t[0], USERS[t[0]]
            r = f[0](c, p)
        self.send(200, r)

    def static(self, path, base):
        got = asset(path, base)
        m = None if got else re.match(r'^(.+)_(\d+)x(\d+)\.jpg$', path)
        if m:
            got = asset(m.group(1), base, tuple(min(max(int(v), 1), 2000) for v in m.groups()[1:]))
        if not got:
            return self.send(404, res(0, '文件不存在'), reason='Not Found')
        data, ct = got
        r = re.match(r'bytes=(\d+)-(\d*)$', self.headers.get('Range', ''))
        if r and int(r.group(1)) < len(data):
            a, b = int(r.group(1)), min(int(r.group(2) or len(data) - 1), len(data) - 1)
            return self.send(206, data[a:b + 1], ct, headers=[('Accept-Ranges', 'bytes'), ('Content-Range', 'bytes %d-%d/%d' % (a, b, len(data)))])
        self.send(200, data, ct, headers=[('Accept-Ranges', 'bytes')])


def main():
    global VERBOSE
    ap = argparse.ArgumentParser(description=__doc__.split('\n')[0])
    ap.add_argument('--port', type=int, default=8765, help='port on 127.0.0.1 (0 = any free port)')
    ap.add_argument('-v', action='store_true', help='log requests')
    a = ap.parse_args()
    VERBOSE = a.v
    srv = ThreadingHTTPServer(('127.0.0.1', a.port), Handler)
    srv.daemon_threads = True
    print(srv.server_address[1], flush=True)
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
