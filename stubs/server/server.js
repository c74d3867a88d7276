// Stand-in for the QuizPursuit game backend: the players host (/rc8/...), the questions host (root
// paths) and its socket.io quiz, plus the outside lookups the app calls (IP lookup, ipstack, geoip,
// Google Place Details, help page). Everything is computed from the requests received; state is in memory.
const http = require('http'), crypto = require('crypto');
const bank = require('./questions.json');
const PORT = +process.env.PORT || 8765;
const STD_QUESTIONS = 5, MIN_Q = 5, MAX_Q = 30, LEVEL_QUESTIONS = 5, QUESTION_TIME = 20, START_NUGGETS = 100;
const PACKS = { 10: 99, 50: 299, 100: 399, 500: 999 }; // nuggets -> cents, as BuyNuggets sends them

const players = {}, tokens = {}, quizzes = {}, challenges = {}, images = {}, feedback = [];
let messages = [], requests = []; // requests: {from, to, date}
const id = () => crypto.randomBytes(8).toString('hex');
const code = () => String(crypto.randomInt(100000, 1000000));
const now = () => new Date().toISOString();
const ok = (o) => Object.assign({ status: 'success', err_code: 'QUIZ_000' }, o);
const fail = (c, o) => Object.assign({ status: 'fail', err_code: c }, o);
const byEmail = (e) => Object.values(players).find(p => p.email.toLowerCase() === String(e || '').trim().toLowerCase());
const topicOf = (tid) => bank.topics.find(t => t.id === +tid);
const shuffle = (a) => a.map(x => [Math.random(), x]).sort((x, y) => x[0] - y[0]).map(x => x[1]);
const pick = (a) => a[crypto.randomInt(a.length)];
const normType = (t) => String(t || '').replace('one-to-one_challenge', 'one-to-one-challenge');

function credit(p, kind, amount, quiz_type, message_type) {
  if (kind === 'points') p.total_player_points += amount; else p.nuggets += amount;
  p.history.push({ event_type: kind, timestamp: now(), quiz_type, message_type, points: amount });
}
function message(to, from, message_type, heading, body, challenge_id) {
  messages.push({ _id: id(), to, from, message_type, message_heading: heading, message_body: body, challenge_id, created_date: now(), mark_as_read: '0' });
}
function newPlayer(b, status) {
  const p = { _id: id(), auth_token: id(), email: String(b.email || '').trim(), password: b.password || null, player_status: status,
    auth_type: b.auth_type || 'email', auth_id: b.auth_id || '', player_name: b.player_name || '', first_name: b.first_name || '',
    last_name: b.last_name || '', phone: '', player_image: '', reference_code: crypto.randomBytes(3).toString('hex').toUpperCase(),
    location: {}, nuggets: 0, total_player_points: 0, history: [], friends: [], free: {}, levels: {}, ch: { played: 0, won: 0, lost: 0, streak: 0, points: 0 } };
  setLocation(p, b);
  players[p._id] = p; tokens[p.auth_token] = p._id;
  credit(p, 'nuggets', START_NUGGETS, '', 'signup-bonus');
  const ref = b.promotion_code && Object.values(players).find(o => o !== p && o.reference_code === String(b.promotion_code).toUpperCase());
  if (ref) credit(p, 'nuggets', 20, '', 'promotion-code-bonus');
  return p;
}
function setLocation(p, b) {
  for (const k of ['latitude', 'longitude', 'city', 'state', 'country', 'location_name']) if (b[k] !== undefined) p.location[k] = String(b[k]);
}
function sendCode(p, kind) {
  const c = code();
  if (kind === 'signup') p.otp = c; else { p.reset_otp = c; p.reset_ok = false; }
  console.log(`VERIFICATION ${kind} ${p.email} ${c}`);
}
const others = (o) => ({ player_name: o ? o.player_name : '', player_image: o ? o.player_image : '' });
const friendsOf = (p) => p.friends.map(f => players[f]).filter(Boolean);
function friendStatus(p, o) {
  if (p.friends.includes(o._id)) return 'friends';
  if (requests.some(r => r.from === p._id && r.to === o._id)) return 'request_sent';
  if (requests.some(r => r.from === o._id && r.to === p._id)) return 'request_received';
  return 'Not exist';
}
function rank(list, p, statOf) { // players with a stat, ranked by points
  const rows = list.map(o => [o, statOf(o)]).filter(r => r[1] && r[1].completed_quizzes > 0).sort((a, b) => b[1].points - a[1].points);
  const mine = rows.findIndex(r => r[0] === p), s = statOf(p) || { completed_quizzes: 0, correct_answers: 0 };
  return { rows, me: { player_name: p.player_name, player_image: p.player_image, completed_quizzes: s.completed_quizzes, correct_answers: s.correct_answers, rank: mine + 1 } };
}
const statRows = (rows, tid) => rows.map(([o, s], i) => ({ player_name: o.player_name, player_image: o.player_image, rank: i + 1, _id: o._id + '_' + tid,
  player_id: o._id, topic_id: String(tid), completed_quizzes: s.completed_quizzes, correct_answers: s.correct_answers, __v: 0 }));
const topicItem = (t) => ({ id: t.id, text: t.text, description: t.description, fact_text: t.fact_text, display_time: t.display_time });
const categoryItem = (t, p) => ({ category_id: t.id, name: t.text, category_icon: '', category_color: t.color, fact_text: t.fact_text,
  display_time: t.display_time, level_number: (p.levels[t.id] || {}).level_number || 0 });
const addStat = (m, k, correct, points) => { const s = m[k] = m[k] || { completed_quizzes: 0, correct_answers: 0, points: 0, level_number: 0 };
  s.completed_quizzes++; s.correct_answers += correct; s.points += points; s.last = Date.now(); return s; };

// ---- quizzes ----
function makeQuestions(t, n) {
  let out = [], pool = [];
  while (out.length < n) { if (!pool.length) pool = shuffle(t.questions.map((q, i) => ({ db: `${t.id}_${i}`, q }))); out.push(pool.pop()); }
  return out.map(x => ({ db: x.db, question: x.q.q, options: shuffle(x.q.options), answer: x.q.answer }));
}
function newQuiz(uid, mode, t, n, extra) {
  const q = Object.assign({ qid: 'q' + id(), uid, mode, topic: t, questions: makeQuestions(t, n), index: 0, correct: 0, points: 0, skips: 0, done: false, open: true }, extra);
  return quizzes[q.qid] = q;
}
const skipCost = (q) => 2 * (q.skips + 1);
function questionPayload(q) {
  const x = q.questions[q.index];
  return { total_number_of_questions_in_quiz: q.questions.length, current_question_number: q.index + 1, available_nuggets: players[q.uid].nuggets,
    next_skip_nuggets: skipCost(q), question: { id: `${q.qid}_${q.index + 1}`, question_db_id: x.db, template_id: 't' + q.topic.id,
      question: x.question, options: x.options, option_value: x.answer, time: QUESTION_TIME } };
}
function finish(q) {
  q.done = true;
  const p = players[q.uid], total = q.questions.length, max = total * 10;
  const r = { correct_answered: q.correct, total_questions: total, total_points: q.points, gained_nuggets: 0, category_id: q.topic.id,
    category_level: 0, next_button_enable: 0, threshold_value: 0, threshold_points: 0, additional_nuggets: 0, higher_threshold_points: 0 };
  credit(p, 'points', q.points, q.mode, 'quiz-completed');
  if (q.mode === 'Free Play') {
    r.threshold_points = Math.ceil(max * 0.6); r.higher_threshold_points = Math.ceil(max * 0.9);
    if (q.points >= r.threshold_points) { r.gained_nuggets = 5; if (q.points >= r.higher_threshold_points) r.additional_nuggets = 5; }
    else r.threshold_value = r.threshold_points - q.points;
    addStat(p.free, q.topic.id, q.correct, q.points);
  } else if (q.mode === 'level based') {
    const s = addStat(p.levels, q.topic.id, q.correct, q.points), passed = q.correct >= Math.ceil(total * 0.6);
    r.category_level = q.level - 1; r.next_button_enable = passed ? 1 : 0;
    if (passed) { r.gained_nuggets = 5; s.level_number = Math.max(s.level_number, q.level); }
  } else r.gained_nuggets = challengeDone(q);
  if (r.gained_nuggets + r.additional_nuggets > 0 && q.mode !== 'one-to-one-challenge') credit(p, 'nuggets', r.gained_nuggets + r.additional_nuggets, q.mode, 'quiz-completed');
  return q.result = r;
}
function challengeDone(q) { // returns the nuggets this finisher won
  const c = challenges[q.challenge_id]; if (!c) return 0;
  const side = q.qid === c.player_quiz_id ? 'player' : 'opponent';
  c[side + '_points'] = q.points; c[side + '_completed_date'] = now();
  if (!c.player_completed_date || !c.opponent_completed_date) return 0;
  const a = players[c.player_id], b = players[c.opponent_id];
  c.winner = c.player_points > c.opponent_points ? a._id : c.opponent_points > c.player_points ? b._id : 'draw';
  for (const [x, pts] of [[a, c.player_points], [b, c.opponent_points]]) {
    x.ch.points += pts; x.ch.played++;
    if (c.winner === 'draw') credit(x, 'nuggets', c.wager, q.mode, 'challenge-draw-refund');
    else if (c.winner === x._id) { x.ch.won++; x.ch.streak++; credit(x, 'nuggets', c.wager * 2, q.mode, 'challenge-won'); }
    else { x.ch.lost++; x.ch.streak = 0; }
  }
  return c.winner === q.uid ? c.wager * 2 : 0;
}
function challengeRow(c, viewer) {
  const sender = viewer === c.player_id, decided = !!c.winner;
  // the app's rows know only P, A, O, Y (sent) and P, O, M (received); a decided challenge keeps the viewer's played status
  let st = !c.accepted ? 'P' : sender ? (c.player_completed_date ? 'Y' : c.opponent_completed_date ? 'O' : 'A') : (c.opponent_completed_date ? 'O' : 'M');
  const left = Math.max(0, Date.parse(c.expiry_date) - Date.now()) / 60000;
  return Object.assign({ _id: c._id, player_id: c.player_id, opponent_id: c.opponent_id }, others(players[sender ? c.opponent_id : c.player_id]), {
    topic_id: String(c.topic_id), topic_name: c.topic_name, challenge_status: st, challenge_nuggets: c.accepted ? c.wager * 2 : c.wager,
    player_quiz_id: c.player_quiz_id, opponent_quiz_id: c.opponent_quiz_id, total_no_of_questions: c.total, player_created_date: c.created,
    expiry_date: c.expiry_date, expiry_date_time: `${Math.floor(left / 60)}h ${Math.floor(left % 60)}m`, opponent_accept_status: c.accepted,
    opponent_accept_date: c.accept_date, player_completed_date: c.player_completed_date, opponent_completed_date: c.opponent_completed_date,
    winning_status: !decided ? '' : c.winner === 'draw' ? 'draw' : c.winner === viewer ? 'won' : 'lost',
    player_points_gained: c.player_completed_date ? String(c.player_points) : '', opponent_points_gained: c.opponent_completed_date ? String(c.opponent_points) : '', __v: 0 });
}
function dropChallenge(c, msgType) {
  credit(players[c.player_id], 'nuggets', c.wager, 'one-to-one-challenge', msgType);
  delete quizzes[c.player_quiz_id]; delete quizzes[c.opponent_quiz_id]; delete challenges[c._id];
}
function messageItem(m) {
  const o = players[m.from] || {}, c = challenges[m.challenge_id];
  return { _id: m._id, player_id: m.from, player_name: o.player_name || '', player_image: o.player_image || '', from: o.player_name || '',
    message_heading: m.message_heading, message_body: m.message_body, message_type: m.message_type, challenge_id: m.challenge_id || '',
    challenge_status: !c ? '' : c.accepted ? 'accepted' : 'progress', created_date: m.created_date, mark_as_read: m.mark_as_read };
}
const unread = (p) => messages.filter(m => m.to === p._id && m.mark_as_read !== '1').length;
function place(ip) { // no geo database here: every address gets the fixed "local" place of questions.json
  const l = bank.places[bank.local_place];
  return { ip, latitude: l.lat, longitude: l.lng, city: l.city, region_name: l.region, country_name: l.country };
}

// ---- HTTP routes: path (last segment, if not matched, is the parameter) -> handler(body, param, req) ----
const auth = (fn) => (b, param, req) => { const p = players[tokens[b.auth_token || param]]; return p ? fn(p, b, param, req) : fail('QUIZ_009'); };
const routes = {
  '/rc8/signin': (b) => {
    const p = byEmail(b.email);
    if (!p) return fail('QUIZ_002');
    if (!p.password || p.password !== b.password) return fail('QUIZ_003');
    if (p.player_status !== 'A') { console.log(`VERIFICATION signup ${p.email} ${p.otp}`); return fail('QUIZ_010', { player_status: 'P', player_id: p._id, auth_token: p.auth_token }); }
    return ok({ auth_token: p.auth_token, data: { _id: p._id, player_name: p.player_name, player_status: p.player_status } });
  },
  '/rc8/verifySocialMediaEmail': (b) => {
    if (!b.email && !b.auth_id) return fail('QUIZ_004');
    const p = Object.values(players).find(o => o.auth_type === b.auth_type && o.auth_id && o.auth_id === String(b.auth_id)) || byEmail(b.email);
    if (!p) return ok({ player: 'available' });
    Object.assign(p, { auth_type: b.auth_type, auth_id: String(b.auth_id), player_status: 'A' });
    return ok({ player: 'exists', id: p._id, auth_token: p.auth_token });
  },
  '/rc8/verifyemail': (b, email) => !/^[^@\s]+@[^@\s]+\.[^@\s]+$/.test(email) ? fail('QUIZ_017') : byEmail(email) ? fail('QUIZ_001') : ok(),
  '/rc8/player': (b, token, req) => {
    if (req.method === 'POST' && !token) {
      if (!b.email || !b.password || !b.player_name) return fail('QUIZ_004');
      if (byEmail(b.email)) return fail('QUIZ_001');
      const p = newPlayer(b, 'P'); sendCode(p, 'signup');
      return ok({ id: p._id, auth_token: p.auth_token });
    }
    const p = players[tokens[token]];
    if (!p) return fail('QUIZ_009');
    if (req.method === 'PUT') {
      if (b.email && byEmail(b.email) && byEmail(b.email) !== p) return fail('QUIZ_001');
      for (const k of ['player_name', 'first_name', 'last_name', 'email', 'phone']) if (b[k] !== undefined && (b[k] !== '' || k === 'phone')) p[k] = String(b[k]);
      setLocation(p, b);
      return ok({ err_code: 'QUIZ_020' });
    }
    return ok({ player_status: p.player_status, nuggets: p.nuggets, total_player_points: p.total_player_points, data: Object.assign({
      _id: p._id, player_name: p.player_name, first_name: p.first_name, last_name: p.last_name, player_image: p.player_image, location: p.location,
      auth: { email: p.email }, reference_code: p.reference_code, phone: p.phone, player_status: p.player_status }, p.last_login ? { last_login: p.last_login } : {}) });
  },
  '/rc8/verifysignup': (b, pid) => {
    const p = players[pid];
    if (!p) return fail('QUIZ_053');
    if (p.player_status === 'A') return fail('QUIZ_007');
    if (!b.otp || String(b.otp).trim() !== p.otp) return fail('QUIZ_005');
    p.player_status = 'A'; p.otp = null;
    return ok({ err_code: 'QUIZ_008', auth_token: p.auth_token });
  },
  '/rc8/resendVerification': (b) => {
    const p = players[b.user_id];
    if (!p) return fail('QUIZ_053');
    if (p.player_status === 'A') return fail('QUIZ_007');
    sendCode(p, 'signup'); return ok({ err_code: 'QUIZ_006' });
  },
  '/rc8/playerBySocialMedia': (b) => {
    if (!b.email || !b.auth_id || !b.player_name) return fail('QUIZ_004');
    if (byEmail(b.email)) return fail('QUIZ_001');
    const p = newPlayer(b, 'A'); return ok({ id: p._id, auth_token: p.auth_token });
  },
  '/rc8/check_promotion_code': (b) => {
    const c = String(b.promotion_code || '').trim().toUpperCase(), ref = Object.values(players).find(o => o.reference_code === c);
    return ref && ref !== byEmail(b.email) ? ok({ err_code: 'QUIZ_011', promotion_code: c }) : fail('QUIZ_012');
  },
  '/rc8/player/verifyEmailInForgetPassword': (b) => { const p = byEmail(b.email); if (!p) return fail('QUIZ_002'); sendCode(p, 'reset'); return ok({ id: p._id }); },
  '/rc8/player/verifyOtpAtForgetPassword': (b) => {
    const p = players[b.id];
    if (!p || !p.reset_otp || String(b.otp).trim() !== p.reset_otp) return fail('QUIZ_005');
    p.reset_ok = true; return ok();
  },
  '/rc8/player/resendVerificationCodeForForgetPassword': (b) => {
    if (!b.email) return fail('QUIZ_017');
    const p = byEmail(b.email); if (!p) return fail('QUIZ_002');
    sendCode(p, 'reset'); return ok({ err_code: 'QUIZ_006' });
  },
  '/rc8/player/chanagePassword': (b) => {
    const p = players[b.id];
    if (!p) return fail('QUIZ_053');
    if (!p.reset_ok) return fail('QUIZ_014');
    if (!b.password) return fail('QUIZ_004');
    Object.assign(p, { password: b.password, reset_ok: false, reset_otp: null });
    return ok({ err_code: 'QUIZ_013' });
  },
  '/rc8/daily-bonus-nuggets': auth((p) => {
    const day = now().slice(0, 10);
    if (p.bonus_day === day) return fail('QUIZ_016');
    p.bonus_day = day; credit(p, 'nuggets', 10, '', 'daily-bonus');
    return ok({ err_code: 'QUIZ_015', nuggets: p.nuggets });
  }),
  '/rc8/add-transaction': auth((p, b) => { if (b.cause_type === 'login') p.last_login = now(); console.log(`SESSION ${b.cause_type} ${p.email} ${JSON.stringify(b.location || {})}`); return ok(); }),
  '/rc8/add-search-transaction': auth((p, b) => { console.log(`SEARCH ${p.email} ${b.cause_type} "${b.search_string}"`); return ok(); }),
  '/rc8/stripePayment': auth((p, b) => {
    if (!b.source || PACKS[b.nuggets] === undefined || PACKS[b.nuggets] !== +b.amount) return fail('QUIZ_025');
    credit(p, 'nuggets', +b.nuggets, '', 'nuggets-purchased');
    return ok({ err_code: 'QUIZ_024', nuggets: p.nuggets });
  }),
  '/rc8/recentPlayedTopics': auth((p) => ok({ message: '', data: Object.keys(p.free).sort((x, y) => p.free[y].last - p.free[x].last).map(k => topicItem(topicOf(k))) })),
  '/rc8/popularTopics': () => {
    const plays = {}; for (const p of Object.values(players)) for (const k in p.free) plays[k] = (plays[k] || 0) + p.free[k].completed_quizzes;
    return ok({ message: '', data: Object.keys(plays).sort((x, y) => plays[y] - plays[x]).slice(0, 5).map(k => topicItem(topicOf(k))) });
  },
  '/rc8/save-feedback': (b) => {
    if (!b.email || !b.details) return fail('QUIZ_031');
    const f = { name: b.name || '', email: b.email, feedback_type: b.feedback_type || '', details: b.details, date: now() };
    feedback.push(f); console.log(`FEEDBACK stored #${feedback.length} ${JSON.stringify(f)}`);
    return ok({ err_code: 'QUIZ_030' });
  },
  '/rc8/own_pace_quizzes': auth((p) => ok({ data: Object.keys(p.free).map(k => ({ category_id: +k, level_number: p.free[k].completed_quizzes,
    correct_answers: p.free[k].correct_answers, topic_name: topicOf(k).text })) })),
  '/rc8/ownpace_statistics': auth((p, b) => {
    const t = topicOf(b.topic_id); if (!t) return fail('QUIZ_041');
    const r = rank(Object.values(players), p, o => o.free[t.id]);
    return ok({ fact_info: { fact_text: t.fact_text, display_time: t.display_time }, playersData: statRows(r.rows, t.id), loginPlayerData: r.me });
  }),
  '/rc8/level_based_statistics': auth((p, b) => levelStats(p, b, Object.values(players))),
  '/rc8/level_based_statistics_with_friends': auth((p, b) => levelStats(p, b, [p].concat(friendsOf(p)))),
  '/rc8/playerImageUploading': auth((p, b, x, req) => {
    const buf = Buffer.from(String(b.player_image || ''), 'base64');
    if (!(buf[0] === 0xff && buf[1] === 0xd8) && buf.toString('latin1', 1, 4) !== 'PNG') return fail('QUIZ_022', { message: 'The picture could not be read.' });
    images[p._id] = buf; p.player_image = `http://${req.headers.host}/images/${p._id}.jpg?v=${Date.now()}`;
    return ok({ err_code: 'QUIZ_021', message: 'Profile picture updated.', data: { player_image: p.player_image } });
  }),
  '/rc8/challenge_based_statistics': auth((p) => {
    if (!p.ch.played) return fail('QUIZ_081');
    const rows = [p].concat(friendsOf(p)).filter(o => o.ch.played > 0).sort((x, y) => y.ch.points - x.ch.points);
    const line = (o, i) => ({ player_image: o.player_image, player_name: o.player_name, rank: i + 1, _id: 'cs_' + o._id, player_id: o._id,
      win_streak_count: o.ch.streak, challenges_won_count: o.ch.won, challenges_lost_count: o.ch.lost, __v: 0 });
    const me = line(p, rows.indexOf(p)); for (const k of ['rank', 'win_streak_count', 'challenges_won_count', 'challenges_lost_count']) me[k] = String(me[k]);
    return ok({ challenge_friends: rows.map(line), login_player_data: me });
  }),
  '/rc8/getPlayerMessages': auth((p) => ok({ unread_msgs_count: unread(p), data: messages.filter(m => m.to === p._id).reverse().map(messageItem) })),
  '/rc8/getPlayerUnReadMessages': auth((p) => ok({ unread_msgs_count: unread(p), data: messages.filter(m => m.to === p._id && m.mark_as_read !== '1').reverse().map(messageItem) })),
  '/rc8/update_message': (b, mid) => {
    const m = messages.find(x => x._id === mid && x.to === b.player_id);
    if (!m) return fail('QUIZ_063', { message: 'Message not found.' });
    m.mark_as_read = String(b.mark_as_read || '1');
    return ok({ err_code: 'QUIZ_062', message: 'Message marked as read.', unread_msgs_count: unread(players[m.to]) });
  },
  '/rc8/player_inbox/friends': auth((p) => p.friends.length ? ok({ data: friendsOf(p).map(o => ({ _id: o._id, player_name: o.player_name, player_image: o.player_image })) }) : fail('QUIZ_059')),
  '/rc8/player_inbox/friend_requests_received': auth((p) => ok({ data: requests.filter(r => r.to === p._id).map(r => requestItem(r.from, r)) })),
  '/rc8/player_inbox/friend_requests_sent': auth((p) => ok({ data: requests.filter(r => r.from === p._id).map(r => requestItem(r.to, r)) })),
  '/rc8/accept_player': auth((p, b) => {
    if (!takeRequest(b.friend_id, p._id)) return fail('QUIZ_058');
    const o = players[b.friend_id]; p.friends.push(o._id); o.friends.push(p._id);
    message(o._id, p._id, 'friend-request-accepted', 'Friend request accepted', `${p.player_name} accepted your friend request`);
    return ok({ err_code: 'QUIZ_054' });
  }),
  '/rc8/decline_player': auth((p, b) => takeRequest(b.friend_id, p._id) ? ok({ err_code: 'QUIZ_055' }) : fail('QUIZ_058')),
  '/rc8/cancel-request': auth((p, b) => takeRequest(p._id, b.friend_id) ? ok({ err_code: 'QUIZ_056' }) : fail('QUIZ_058')),
  '/rc8/unfriend': auth((p, b) => {
    const o = players[b.friend_id];
    if (!o || !p.friends.includes(o._id)) return fail('QUIZ_053');
    p.friends = p.friends.filter(f => f !== o._id); o.friends = o.friends.filter(f => f !== p._id);
    return ok({ err_code: 'QUIZ_057' });
  }),
  '/rc8/searchFriend': auth((p, b) => {
    const n = String(b.name || '').toLowerCase();
    const found = Object.values(players).filter(o => o !== p && o.player_status === 'A' && n && o.player_name.toLowerCase().includes(n));
    return found.length ? ok({ search_data: found.map(o => ({ _id: o._id, player_name: o.player_name, player_image: o.player_image, friend_status: friendStatus(p, o) })) }) : fail('QUIZ_060');
  }),
  '/rc8/sendFriendRequest': auth((p, b) => {
    const o = players[b.friend_id];
    if (!o) return fail('QUIZ_053');
    if (o === p) return fail('QUIZ_061');
    const st = friendStatus(p, o);
    if (st !== 'Not exist') return fail(st === 'friends' ? 'QUIZ_051' : 'QUIZ_052');
    requests.push({ from: p._id, to: o._id, date: now() });
    message(o._id, p._id, 'friend-request', 'Friend request', `${p.player_name} wants to be your friend`);
    return ok({ err_code: 'QUIZ_050' });
  }),
  '/rc8/get-received-challenges': auth((p) => challengeList(p, c => c.opponent_id === p._id)),
  '/rc8/get-sent-challenges': auth((p) => challengeList(p, c => c.player_id === p._id)),
  '/rc8/decline_challenge': auth((p, b) => {
    const c = challenges[b.challenge_id];
    if (!c || c.opponent_id !== p._id) return fail('QUIZ_077');
    if (c.accepted) return fail('QUIZ_078');
    dropChallenge(c, 'challenge-declined-refund'); return ok({ err_code: 'QUIZ_075' });
  }),
  '/rc8/cancel-challenge': auth((p, b) => {
    const c = challenges[b.challenge_id];
    if (!c || c.player_id !== p._id) return fail('QUIZ_077');
    if (c.accepted) return fail('QUIZ_078');
    dropChallenge(c, 'challenge-cancelled-refund'); return ok({ err_code: 'QUIZ_076' });
  }),
  '/rc8/create-challenge': auth((p, b) => {
    const o = players[b.opponent_id], wager = parseInt(b.challenge_nuggets, 10);
    if (!o || !p.friends.includes(o._id)) return fail('QUIZ_071');
    if (!(wager >= 5)) return fail('QUIZ_072');
    if (wager > p.nuggets) return fail('QUIZ_073');
    const t = String(b.topic_id_random) === '1' || !+b.topic_id ? pick(bank.topics) : topicOf(b.topic_id);
    if (!t) return fail('QUIZ_041');
    const cid = 'c' + id(), type = normType(b.quiz_type) || 'one-to-one-challenge';
    const a = newQuiz(p._id, type, t, STD_QUESTIONS, { challenge_id: cid, open: false });
    const q2 = newQuiz(o._id, type, t, 0, { challenge_id: cid, open: false, questions: a.questions });
    const created = now();
    challenges[cid] = { _id: cid, player_id: p._id, opponent_id: o._id, topic_id: t.id, topic_name: t.text, wager, accepted: false, accept_date: '',
      created, expiry_date: new Date(Date.parse(created) + 48 * 3600e3).toISOString(), player_quiz_id: a.qid, opponent_quiz_id: q2.qid,
      total: a.questions.length, player_completed_date: '', opponent_completed_date: '', winner: '' };
    credit(p, 'nuggets', -wager, type, 'challenge-wager');
    message(o._id, p._id, 'challenge-request-sent', 'New challenge', `${p.player_name} challenges you for ${wager} nuggets on ${t.text}`, cid);
    return ok({ err_code: 'QUIZ_070', challenge_id: cid });
  }),
  '/rc8/player-points-history-data': auth((p, b) => {
    const skip = +b.skip_value || 0, limit = +b.limit_value || 10;
    const data = p.history.filter(h => h.event_type === b.event_type).reverse().slice(skip, skip + limit)
      .map(h => ({ timestamp: h.timestamp, quiz_type: h.quiz_type, message_type: h.message_type, points: h.points }));
    return data.length ? ok({ data }) : fail('QUIZ_032', { data }); // no (more) history: the app shows "no ... history found"
  }),
  // questions host
  '/searchtopic': (b) => {
    const n = String(b.name || '').toLowerCase(), found = bank.topics.filter(t => t.text.toLowerCase().includes(n));
    return found.length ? ok({ message: '', data: found.map(topicItem) }) : fail('QUIZ_040', { message: '', data: [] });
  },
  '/getAllCategories': (b, pid) => { const p = players[pid]; return p ? ok({ data: bank.topics.map(t => categoryItem(t, p)) }) : fail('QUIZ_053'); },
  '/getAllPlayedCategories': (b, pid) => {
    const p = players[pid]; if (!p) return fail('QUIZ_053');
    const played = bank.topics.filter(t => p.levels[t.id]);
    return played.length ? ok({ data: played.map(t => categoryItem(t, p)) }) : fail('QUIZ_044');
  },
  '/initiate-quiz': (b) => {
    const p = players[b.uid]; if (!p) return fail('QUIZ_009');
    const t = +b.topic_id_random === 1 || !+b.topic_id ? pick(bank.topics) : topicOf(b.topic_id);
    if (!t) return fail('QUIZ_041');
    const n = b.type_of_quiz === 'customize' ? +b.customized_no_of_questions : STD_QUESTIONS;
    if (!(n >= MIN_Q && n <= MAX_Q)) return fail('QUIZ_043');
    const q = newQuiz(p._id, 'Free Play', t, n);
    return ok({ qid: q.qid, topic: t.text, topic_id: t.id, total_number_of_questions_in_quiz: n });
  },
  '/initiate-level-based-quiz': (b) => {
    const p = players[b.uid]; if (!p) return fail('QUIZ_009');
    const t = topicOf(b.category_id); if (!t) return fail('QUIZ_042');
    const done = (p.levels[t.id] || {}).level_number || 0, lv = +b.level_number || 0;
    if (lv > done) return fail('QUIZ_045');
    const q = newQuiz(p._id, 'level based', t, LEVEL_QUESTIONS, { level: lv + 1 });
    return ok({ qid: q.qid, topic: t.text, topic_id: t.id, total_number_of_questions_in_quiz: LEVEL_QUESTIONS });
  },
  '/accept_challenge': (b) => {
    const c = challenges[b.challenge_id], p = players[b.player_id];
    if (!c || !p || c.opponent_id !== p._id) return fail('QUIZ_077');
    if (c.accepted) return fail('QUIZ_078');
    if (p.nuggets < c.wager) return fail('QUIZ_073');
    Object.assign(c, { accepted: true, accept_date: now() }); quizzes[c.opponent_quiz_id].open = true;
    credit(p, 'nuggets', -c.wager, 'one-to-one-challenge', 'challenge-wager');
    message(c.player_id, p._id, 'challenge-request-accept', 'Challenge accepted', `${p.player_name} accepted your challenge on ${c.topic_name}`, c._id);
    return ok({ err_code: 'QUIZ_074' });
  },
  '/sent-challenge': (b) => {
    const c = challenges[b.challenge_id];
    if (!c || c.player_id !== b.player_id) return fail('QUIZ_077');
    if (!c.accepted) return fail('QUIZ_082');
    if (c.player_completed_date) return fail('QUIZ_079');
    quizzes[c.player_quiz_id].open = true; return ok({ err_code: 'QUIZ_080' });
  },
  '/get-all-facts': () => ok({ data: pick(bank.facts) }),
  '/get-min-max-limit': () => ok({ data: { TEMPLATE_REPEAT_AFTER_NUM_QUESTIONS_IN_QUIZ: Math.min(...bank.topics.map(t => t.questions.length)), MIN_NO_OF_QUESTIONS: MIN_Q, MAX_NO_OF_QUESTIONS: MAX_Q } }),
  // outside hosts
  '/ip': (b, x, req) => ok({ ip: req.socket.remoteAddress.replace(/^::ffff:/, '') }),
  '/ipstack': (b, ip) => ok(place(ip)),
  '/geoip/json': (b, x, req) => ok(place(req.socket.remoteAddress.replace(/^::ffff:/, ''))),
  '/maps/api/place/details/json': (b, x, req) => {
    const pl = bank.places[new URL(req.url, 'http://h').searchParams.get('placeid')];
    if (!pl) return { status: 'NOT_FOUND', err_code: 'QUIZ_046' };
    return { status: 'OK', err_code: 'QUIZ_000', result: { address_components: [{ long_name: pl.city, types: ['locality', 'political'] },
      { long_name: pl.region, types: ['administrative_area_level_1', 'political'] }, { long_name: pl.country, types: ['country', 'political'] }] } };
  },
};
function levelStats(p, b, list) {
  const t = topicOf(b.topic_id); if (!t) return fail('QUIZ_042');
  const r = rank(list, p, o => o.levels[t.id]);
  return ok(Object.assign({ playersData: statRows(r.rows, t.id), loginPlayerData: r.me }, r.rows.length ? {} : { err_code: 'QUIZ_047' }));
}
function requestItem(other, r) { const o = players[other] || {}; return { _id: other, player_id: other, player_name: o.player_name || '', player_image: o.player_image || '', created_date: r.date }; }
function takeRequest(from, to) { const n = requests.length; requests = requests.filter(r => !(r.from === from && r.to === to)); return requests.length < n; }
function challengeList(p, mine) {
  const data = Object.values(challenges).filter(mine).reverse().map(c => challengeRow(c, p._id));
  return data.length ? ok({ unread_msgs_count: unread(p), data }) : fail('QUIZ_081', { unread_msgs_count: unread(p) });
}

const HELP = '<!DOCTYPE html><html><head><meta charset="utf-8"><title>Help</title></head><body><h1>How to play</h1>' +
  '<p>Free play: pick a topic or press Random and answer each question before the timer ends. Reach the threshold to earn nuggets.</p>' +
  '<p>Levels: pass a level (60% correct) to unlock the next one in that category.</p>' +
  '<p>Challenges: challenge a friend for a wager of nuggets; the higher score wins both wagers.</p>' +
  '<p>Nuggets pay for skipping questions and for challenge wagers.</p></body></html>';

const server = http.createServer((req, res) => {
  let raw = '';
  req.on('data', d => raw += d);
  req.on('end', () => {
    let path = req.url.split('?')[0].replace(/\/+$/, '');
    try { path = decodeURIComponent(path); } catch (e) { }
    if (path === '/help/index.html') { res.writeHead(200, { 'Content-Type': 'text/html; charset=utf-8' }); return res.end(HELP); }
    const img = path.match(/^\/images\/(\w+)\.jpg$/);
    if (img) { const buf = images[img[1]]; res.writeHead(buf ? 200 : 404, { 'Content-Type': buf && buf[0] === 0xff ? 'image/jpeg' : 'image/png' }); return res.end(buf); }
    let b = {}; try { b = JSON.parse(raw || '{}') || {}; } catch (e) { }
    let h = routes[path], param = '';
    if (!h) { const i = path.lastIndexOf('/'); h = routes[path.slice(0, i)]; param = path.slice(i + 1); }
    let out;
    try { out = h ? h(b, param, req) : fail('QUIZ_046'); } catch (e) { console.log('ERROR', e.stack); out = fail('QUIZ_046'); }
    console.log(`${req.method} ${path} -> ${out.status} ${out.err_code}`);
    res.writeHead(200, { 'Content-Type': 'application/json; charset=utf-8', 'Cache-Control': 'no-cache' });
    res.end(JSON.stringify(out));
  });
});

// ---- socket.io quiz (protocol of socket.io 1.x, as the app's nkzawa client 0.6.0 speaks) ----
const io = require('socket.io')(server);
io.on('connection', (s) => {
  const hq = s.handshake.query || {}, q = quizzes[hq.qid];
  if (!q || q.uid !== hq.uid || !q.open) { console.log(`SOCKET refused qid=${hq.qid} uid=${hq.uid}`); return s.disconnect(true); }
  const first = () => { s.sentFirst = true; s.emit('show_first_question', questionPayload(q)); };
  if (q.done) s.emit('quiz_completed', q.result); else first();
  s.on('start_quiz', () => { if (!s.sentFirst && !q.done) first(); });
  const step = (d, skip) => {
    if (q.done || (d && d.question_id && d.question_id !== `${q.qid}_${q.index + 1}`)) return;
    const x = q.questions[q.index], p = players[q.uid];
    if (skip) { const cost = skipCost(q); if (p.nuggets >= cost) { credit(p, 'nuggets', -cost, q.mode, 'question-skipped'); q.skips++; } }
    else if (d && d.answer === x.answer) { q.correct++; q.points += 10; }
    if (++q.index >= q.questions.length) s.emit('quiz_completed', finish(q)); else s.emit('show_question', questionPayload(q));
  };
  s.on('next_question', d => step(d, false));
  s.on('skip_question', d => step(d, true));
  s.on('like_report', d => console.log(`LIKE_REPORT ${q.qid} ${d && d.question_id} like=${d && d.question_like} report=${d && d.question_report}`));
});

server.listen(PORT, '127.0.0.1', () => console.log(`stand-in server listening on http://127.0.0.1:${PORT}`));
